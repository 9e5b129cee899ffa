/*
 * Handles the no button of the delete-record dialog; a click only writes a log line, and the
 * constructor ignores its adapter.
 */
package app.table;

import android.content.DialogInterface;
import android.util.Log;

public class DeleteRecordCancelListener implements DialogInterface.OnClickListener {

    public DeleteRecordCancelListener(MonthTableAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("myTAG-RecyclerAdapter", "smazRecordVeDni() - Dialog Smazani record - vybrano NE");
    }
}
