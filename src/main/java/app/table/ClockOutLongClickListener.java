/*
 * Turns a long press on a table time cell into a call to MonthTableAdapter.smazRecordVeDni with
 * the stored dateTime and saldoMinutes. The other time cells' long-click listeners make the same
 * call.
 */
package app.table;

import android.util.Log;
import android.view.View;

import cz.cyvovan.dochazka.MainActivity;

public class ClockOutLongClickListener implements View.OnLongClickListener {

    public final MonthTableAdapter adapter;
    public final String dateTime;
    public final Long saldoMinutes;

    public ClockOutLongClickListener(MonthTableAdapter adapter, String dateTime, Long saldoMinutes) {
        this.adapter = adapter;
        this.dateTime = dateTime;
        this.saldoMinutes = saldoMinutes;
    }

    /**
     * Acts only while the table page (currentPage 1) is shown; returning false leaves the long
     * press unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        if (MainActivity.currentPage != 1) {
            Log.e("myTAG-RecyclerAdapter", "neni na fragment table");
            return false;
        }
        // The values passed are the ones captured at construction, so the call acts on the row
        // this listener was bound to, not on the pressed view.
        MonthTableAdapter.smazRecordVeDni(adapter, dateTime, saldoMinutes);
        return true;
    }
}
