package app.table;

import android.util.Log;
import android.view.View;

import cz.cyvovan.dochazka.MainActivity;

/**
 * Long click on a sick-day entry opens the shared delete-record dialog for date and entryId.
 */
public class DeleteSickDayLongClickListener implements View.OnLongClickListener {
    public final Long entryId;
    public final String date;
    public final MonthTableAdapter adapter;

    public DeleteSickDayLongClickListener(MonthTableAdapter adapter, String date, Long entryId) {
        this.adapter = adapter;
        this.date = date;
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
        MonthTableAdapter.smazRecordVeDni(adapter, date, entryId);

        // long click consumed
        return true;
    }
}
