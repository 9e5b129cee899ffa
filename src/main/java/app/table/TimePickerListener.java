/*
 * Opens a 24-hour time picker preset to the current hour and minute, and the fragment, passed as
 * the dialog's listener, receives the chosen time.
 */
package app.table;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

public class TimePickerListener implements View.OnClickListener {

    public final TableFragment fragment;

    public TimePickerListener(TableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog tpd = new TimePickerDialog(fragment.context, fragment, mHour, mMinute, true);
        tpd.show();
    }
}
