/*
 * Keeps a string-keyed map, created empty, beside the store passed to its constructor.
 */
package s5;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import r5.b_2;

public class a_2 {

    public final Map<String, b_2> a = new HashMap<>();
    public final u5.a_2 b;

    public a_2(Context context, u5.a_2 store) {
        this.b = store;
    }
}
