/*
 * Opens a date picker preset to today's date when its view is clicked, so that a manual entry can
 * be added for the chosen day. The owning TableFragment receives the picked date.
 */
package app.table;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;

import java.util.Calendar;

public class AddEntryClickListener implements View.OnClickListener {
    private static final String TAG = "myTAG-FragmentTable";
    public final TableFragment owner;
    
    public AddEntryClickListener(final TableFragment ownerIn) {
        owner = ownerIn;
    }
    
    @Override
    public void onClick(final View view) {
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        Log.d(TAG, "menu_add_manual_entry() - show dialog new datePickerDialog (bez own class ..");
        // Calendar.MONTH is zero-based, and DatePickerDialog expects the same base, so the month
        // is passed unchanged.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this.owner.context, owner, year, month, day);
        datePickerDialog.show();
    }
}
