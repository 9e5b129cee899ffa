/*
 * Handles the export dialog's cancel button by writing one debug log line; the fragment passed to
 * the constructor is not kept.
 */
package app.table;

import android.content.DialogInterface;
import android.util.Log;

public class CancelExportDialogListener implements DialogInterface.OnClickListener {
    public CancelExportDialogListener(TableFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("myTAG-FragmentTable", "menu_export() - user selected cancel");
    }
}
