package app.table;

import android.util.Log;
import android.view.View;

import cz.cyvovan.dochazka.MainActivity;

/**
 * Long click on a break-end record opens the shared delete-record dialog for entryDate and saldoMinutes.
 */
public class BreakEndLongClickListener implements View.OnLongClickListener {
    public final Long saldoMinutes;
    public final String entryDate;
    public final MonthTableAdapter adapter;

    public BreakEndLongClickListener(MonthTableAdapter adapter, String entryDate, Long saldoMinutes) {
        this.adapter = adapter;
        this.entryDate = entryDate;
        this.saldoMinutes = saldoMinutes;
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
        MonthTableAdapter.smazRecordVeDni(adapter, entryDate, saldoMinutes);

        // long click consumed
        return true;
    }
}
