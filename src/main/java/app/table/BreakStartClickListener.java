/*
 * A short click on a break-start entry passes the adapter, the date fixed at construction and the
 * clicked view on to MonthTableAdapter.upravData.
 */
package app.table;

import android.view.View;

public class BreakStartClickListener implements View.OnClickListener {
    public final String date;

    public final MonthTableAdapter adapter;

    public BreakStartClickListener(MonthTableAdapter adapter, String date) {
        this.adapter  = adapter;
        this.date = date;
    }

    @Override
    public void onClick(View view) {
        // SHORT CLICK !!!
        MonthTableAdapter.upravData(adapter, date, view);
    }
}
