package app.table;

import android.util.Log;
import android.view.View;

import cz.cyvovan.dochazka.MainActivity;

public class EntryLongClickListener implements View.OnLongClickListener {

    public final MonthTableAdapter adapter;
    public final String day;
    public final Long amount;

    public EntryLongClickListener(MonthTableAdapter adapter, String day, Long amount) {
        this.adapter = adapter;
        this.day = day;
        this.amount = amount;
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
        MonthTableAdapter.smazRecordVeDni(adapter, day, amount);
        return true;
    }
}
