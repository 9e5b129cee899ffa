/*
 * Opens a date picker preset to the bound day, and the adapter, passed as the dialog's listener,
 * receives the chosen date.
 */
package app.table;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;

public class DatePickerListener implements View.OnClickListener {

    public final MonthTableAdapter adapter;
    public final String day;

    public DatePickerListener(MonthTableAdapter adapter, String day) {
        this.adapter = adapter;
        this.day = day;
    }

    @Override
    public void onClick(View view) {
        // The day string is read by fixed positions: year from characters 0 to 3, month from 5 and
        // 6, day of month from 8 and 9.
        int year = Integer.parseInt(day.substring(0, 4));
        // DatePickerDialog counts months from zero, so characters 5 and 6 reading 03 give 2.
        int month = Integer.parseInt(day.substring(5, 7)) - 1;
        int dayOfMonth = Integer.parseInt(day.substring(8, 10));
        Log.d("myTAG-RecyclerAdapter", "upravData() - show dialog new datePickerDialog (bez own class ..)");
        new DatePickerDialog(adapter.context, adapter, year, month, dayOfMonth).show();
    }
}
