/*
 * Opens a 24-hour TimePickerDialog preset from a time string; the adapter supplies the context and
 * also receives the chosen time.
 */
package app.table;

import android.app.TimePickerDialog;
import android.util.Log;
import android.view.View;

public class TimePickerClickListener implements View.OnClickListener{

    public final MonthTableAdapter adapter;
    public final String time;

    public TimePickerClickListener(MonthTableAdapter adapter, String time){
        this.adapter = adapter;
        this.time = time;
    }


    @Override
    public void onClick(View view) {
        // Expects zero-padded "HH:mm", for example "07:45" gives 7 and 45; a shorter string
        // throws.
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(3, 5));

        Log.d("myTAG-RecyclerAdapter", "upravData() - show dialog new timePickerDialog (bez own class ..)");
        boolean is24HView = true;
        TimePickerDialog timePickerDialog = new TimePickerDialog(adapter.context, adapter, hour, minute, is24HView);
        timePickerDialog.show();
    }
}
