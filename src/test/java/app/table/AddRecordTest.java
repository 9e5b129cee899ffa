/*
 * Runs MainActivity under Robolectric and drives the floating buttons and their dialogs as a user
 * would, then reads back the database and the table page. The vacation allowance is set to 20 and
 * the sick allowance to 5 before start. Helpers open a dialog through fab1, pick a date in the day
 * field's picker, press a dialog button and idle the looper, and list one day's stored dateTime
 * strings. Each dialog test checks the stored records, the table row or counter, or the snackbar
 * text.
 */
package app.table;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.AttendanceRecord;
import app.util.HelperMethods;
import cz.cyvovan.dochazka.AppStarter;
import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Jobs 7-9: the round button's insert, vacation and sick day dialogs on the table page. */
@RunWith(RobolectricTestRunner.class)
public class AddRecordTest {

    private MainActivity activity;
    /**
     * Dates are built from the current year because pickDay sets only the month and day on this
     * year.
     */
    private final String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    @Before
    public void setUp() {
        // commit writes synchronously, so both allowances are in place before start() launches the
        // activity.
        AppStarter.prefs().edit().putString("prefKeyDovolena", "20").putString("prefKeySick", "5").commit();
        activity = AppStarter.start().get();
        AppStarter.showTable();
    }

    /** Opens the dialog of one of fab2-4 through the round button; returns it. */
    private AlertDialog open(View fab) {
        // fab1 is clicked first to open the menu, so the chosen button is shown before it is
        // clicked.
        activity.fab1.performClick();
        fab.performClick();
        // Idling runs pending main-looper work, so the dialog is showing when the latest one is
        // fetched.
        AppStarter.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the dialog's day field and picks the date in the date picker it opens. */
    private void pickDay(AlertDialog dialog, int month, int day) {
        dialog.findViewById(R.id.dialog_editTextDay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are 0-based, so callers pass 1 to 12 and one is taken off here.
        picker.getDatePicker().updateDate(Integer.parseInt(year), month - 1, day);
        ok(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void ok(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        AppStarter.idle();
    }

    private static List<String> day(String day) {
        List<String> out = new ArrayList<>();
        for (AttendanceRecord r : MainActivity.dbHelper.getDay(day)) out.add(r.dateTime);
        return out;
    }

    @Test
    public void roundButtonShowsAndHidesTheOtherThree() {
        activity.fab1.performClick();
        AppStarter.idle();
        for (View v : new View[]{activity.fab2, activity.fab3, activity.fab4, activity.fab2Label, activity.fab3Label, activity.fab4Label}) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        assertEquals(activity.getString(R.string.table_PridejManual), activity.fab2Label.getText().toString());
        // Opening turns fab1 by 135 degrees and closing turns it back to 0. The 0.1 tolerance
        // absorbs float rounding.
        assertEquals(135f, activity.fab1.getRotation(), 0.1f);
        activity.fab1.performClick();
        AppStarter.idle();
        assertEquals(View.GONE, activity.fab2.getVisibility());
        assertEquals(View.GONE, activity.fab4Label.getVisibility());
        assertEquals(0f, activity.fab1.getRotation(), 0.1f);
    }

    @Test
    public void insertByHandStoresPickedDateAndTime() {
        HelperMethods h = HelperMethods.getInstance();
        // The time is read before and after opening, so a minute that changes while the dialog
        // opens still matches one of the two.
        String before = h.getCurrentDate() + " " + h.getCurrentTime();
        AlertDialog dialog = open(activity.fab2);
        String after = h.getCurrentDate() + " " + h.getCurrentTime();
        EditText dayField = dialog.findViewById(R.id.dialog_editTextDay);
        EditText timeField = dialog.findViewById(R.id.dialog_editTextTime);
        String preset = dayField.getText() + " " + timeField.getText();
        assertTrue(preset, preset.equals(before) || preset.equals(after));

        pickDay(dialog, 3, 7);
        timeField.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        time.updateTime(9, 5);
        ok(time, DialogInterface.BUTTON_POSITIVE);
        // The field shows the hour unpadded (9:05), while the stored record two steps later reads
        // 09:05, so saving pads the hour.
        assertEquals(year + "-03-07 9:05", dayField.getText() + " " + timeField.getText());

        ok(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(year + "-03-07 09:05"), day(year + "-03-07"));
        // The first month card is the month of the new record, March.
        assertEquals(year + "-03", TableFragment.monthItems.get(0).monthKey);
    }

    /** Picks the day in the dialog of fab, OK; the record is stored, shown in the table and counted. */
    private void wholeDay(View fab, int day, String mark, int leftId, String left) {
        AlertDialog dialog = open(fab);
        pickDay(dialog, 1, day);
        ok(dialog, DialogInterface.BUTTON_POSITIVE);
        // Both callers pass two-digit days (15, 16), so no padding is needed. The mark D or S
        // follows the date with no space.
        String record = year + "-01-" + day + mark;
        assertEquals(List.of(record), day(year + "-01-" + day));
        // The first table row's type field holds the raw record string.
        assertEquals(record, TableFragment.rows.iterator().next().type);
        // One whole day comes off the allowance set in setUp: vacation 20 becomes 19 and sick 5
        // becomes 4.
        assertEquals(left, ((TextView) TableFragment.rootView.findViewById(leftId)).getText().toString());
    }

    @Test
    public void vacationDayStoredAndCounted() {
        wholeDay(activity.fab4, 15, "D", R.id.Total_dovolenaCelkemValue, "19");
    }

    @Test
    public void sickDayStoredAndCounted() {
        wholeDay(activity.fab3, 16, "S", R.id.Total_sickCelkemValue, "4");
    }

    @Test
    public void existingRecordOrCancelStoresNothing() {
        String busy = year + "-02-02";
        // A timed record already fills this day, so both whole-day dialogs must refuse it.
        MainActivity.dbHelper.insertRecord(3, busy, "08:00");
        String already = activity.getString(R.string.table_Chyba_UzMaZaznam);
        TextView old = null;
        for (View fab : new View[]{activity.fab4, activity.fab3}) {
            AlertDialog dialog = open(fab);
            pickDay(dialog, 2, 2);
            ok(dialog, DialogInterface.BUTTON_POSITIVE);
            TextView bar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            // A different TextView proves a new snackbar was shown for the second button rather
            // than the first one read again.
            assertNotSame(old, bar);
            assertEquals(already, bar.getText().toString());
            old = bar;
            // The day must still hold only the 08:00 record.
            assertEquals(List.of(busy + " 08:00"), day(busy));
        }
        for (View fab : new View[]{activity.fab2, activity.fab3, activity.fab4}) {
            AlertDialog dialog = open(fab);
            pickDay(dialog, 2, 3);
            // Cancel on each of the three dialogs must leave the picked day empty.
            ok(dialog, DialogInterface.BUTTON_NEGATIVE);
            assertEquals(List.of(), day(year + "-02-03"));
        }
        AlertDialog dialog = open(activity.fab2);
        ((EditText) dialog.findViewById(R.id.dialog_editTextTime)).setText("");
        // The empty time field must make the hand insert fail with the must-not-be-empty message.
        ok(dialog, DialogInterface.BUTTON_POSITIVE);
        TextView bar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.table_Chyba_NesmiBytPrazdne), bar.getText().toString());
        // The day field was left at its preset, today, so today must stay without records.
        assertEquals(List.of(), day(HelperMethods.getInstance().getCurrentDate()));
    }
}
