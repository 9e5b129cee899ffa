/*
 * Click handler bound to one day of the month table; a click passes its adapter, day and the
 * clicked view to MonthTableAdapter.upravData.
 */
package app.table;

import android.view.View;

public class ClockOutClickListener implements View.OnClickListener {

    public final MonthTableAdapter adapter;
    public final String day;

    public ClockOutClickListener(MonthTableAdapter adapter, String day) {
        this.adapter = adapter;
        this.day = day;
    }

    @Override
    public void onClick(View view) {
        MonthTableAdapter.upravData(adapter, day, view);
    }
}
