/*
 * A click opens a DatePickerDialog preset to today, with the TableFragment registered as its
 * date-set callback, so the fragment handles the picked date. Calendar.MONTH is zero-based, which
 * matches what DatePickerDialog expects.
 */
package app.table;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;

import java.util.Calendar;

public class SickDayDatePickerListener implements View.OnClickListener {
    public final TableFragment fragment;

    public SickDayDatePickerListener(TableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View dialog) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Log.d("myTAG-FragmentTable", "menu_sickday_cerpani() - show dialog new datePickerDialog (bez own class ..");
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.context, fragment, year, month, day);
        datePickerDialog.show();
    }
}
