/*
 * Does nothing on click; the dialog closes and the data stays unchanged.
 */
package app.table;

import android.content.DialogInterface;

public class EditCancelListener implements DialogInterface.OnClickListener {
    public EditCancelListener(MonthTableAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
