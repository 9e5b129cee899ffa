package app.table;

import android.util.Log;
import android.view.View;

import cz.cyvovan.dochazka.MainActivity;

/**
 * Long click on a record opens the shared delete-record dialog for date and saldoMinutes.
 */
public class ClockInLongClickListener implements View.OnLongClickListener {
    public final String date;
    public final Long saldoMinutes;
    public final MonthTableAdapter adapter;

    public ClockInLongClickListener(MonthTableAdapter adapter, String date, Long saldoMinutes) {
        this.adapter = adapter;
        this.date = date;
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
        MonthTableAdapter.smazRecordVeDni(adapter, date, saldoMinutes);

        // long click consumed
        return true;
    }
}
