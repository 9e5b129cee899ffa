/*
 * Does nothing on click; the dialog closes and nothing is inserted.
 */
package app.table;

import android.content.DialogInterface;

public class ManualEntryCancelListener implements DialogInterface.OnClickListener {
    public ManualEntryCancelListener(TableFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
