package app.table;

import android.content.DialogInterface;

/**
 * Dialog button that does nothing. The dialog closes itself, and the adapter argument is ignored.
 */
public class NoOpAdapterDialogListener implements DialogInterface.OnClickListener {
    public NoOpAdapterDialogListener(MonthTableAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
