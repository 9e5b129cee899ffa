/*
 * A click on the custom picture calls insertNow on the ClockFragment given at construction; the
 * clicked view is ignored.
 */
package app.table;

import android.view.View;

public class CustomPictureClickListener implements View.OnClickListener {
    public final ClockFragment fragment;

    public CustomPictureClickListener(ClockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.insertNow();
    }
}
