/*
 * Handles the no button of the delete-day dialog by logging only; the adapter passed to the
 * constructor is not kept.
 */
package app.table;

import android.content.DialogInterface;
import android.util.Log;

public class DeleteDayCancelListener implements DialogInterface.OnClickListener {

    public DeleteDayCancelListener(MonthTableAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("myTAG-RecyclerAdapter", "smazDen - Dialog Smazani dne - vybrano NE");
    }
}
