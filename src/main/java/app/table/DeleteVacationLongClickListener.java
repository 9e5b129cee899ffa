package app.table;

import android.util.Log;
import android.view.View;

import cz.cyvovan.dochazka.MainActivity;

/**
 * Long click on a vacation entry opens the shared delete-record dialog for entryDate and entryId.
 */
public class DeleteVacationLongClickListener implements View.OnLongClickListener {
    public final Long entryId;
    public final String entryDate;
    public final MonthTableAdapter adapter;

    public DeleteVacationLongClickListener(MonthTableAdapter adapter, String entryDate, Long entryId) {
        this.adapter = adapter;
        this.entryDate = entryDate;
        this.entryId = entryId;
    }

    @Override
    public boolean onLongClick(View v) {
        // LONG CLICK !!!
        // Confirmation dialog
        if (MainActivity.currentPage != 1) {
            // Only page 1 handles the long click. Returning false leaves it unconsumed.
            Log.e("myTAG-RecyclerAdapter", "neni na fragment table");
            return false;
        }
        MonthTableAdapter.smazRecordVeDni(adapter, entryDate, entryId);

        // long click consumed
        return true;
    }
}
