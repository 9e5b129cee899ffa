/*
 * Long-click handler for a day row that starts MonthTableAdapter.smazDen with the day and its
 * saldo in minutes, but only while the pager shows page 1.
 */
package app.table;

import android.util.Log;
import android.view.View;

import cz.cyvovan.dochazka.MainActivity;

public class DayLongClickListener implements View.OnLongClickListener {

    public final MonthTableAdapter adapter;
    public final String day;
    public final Long saldoMinutes;

    public DayLongClickListener(MonthTableAdapter adapter, String day, Long saldoMinutes) {
        this.adapter = adapter;
        this.day = day;
        this.saldoMinutes = saldoMinutes;
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false on any other page leaves the long click unconsumed; returning true after
        // smazDen consumes it.
        if (MainActivity.currentPage != 1) {
            Log.e("myTAG-RecyclerAdapter", "neni na fragment table");
            return false;
        }
        MonthTableAdapter.smazDen(adapter, day, saldoMinutes);
        return true;
    }
}
