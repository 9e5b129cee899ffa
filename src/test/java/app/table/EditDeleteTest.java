/*
 * Robolectric tests of editing and deleting records from the table page's month cards. setUp opens
 * the database and seeds two clock records on the 2nd and one time-less record on the 5th of March
 * this year. Each test then calls AppStarter.start and AppStarter.showTable, acts on the views,
 * and checks the stored records through day, which reads MainActivity.dbHelper.getDay. Taps on
 * time cells open an edit dialog whose fields open date and time pickers, long presses open
 * confirm dialogs, and each button click goes through click, which runs AppStarter.idle before
 * anything is checked.
 */
package app.table;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import app.database.DatabaseRepository;
import app.util.HelperMethods;
import cz.cyvovan.dochazka.AppStarter;
import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditDeleteTest {

    /** March of this year, so that its vacation day counts. */
    private final String m = HelperMethods.getInstance().getCurrentDate().substring(0, 4) + "-03";

    @Before
    public void setUp() {
        // The new instance is not kept; insert below writes through the static
        // DatabaseRepository.database instead.
        new DatabaseRepository(RuntimeEnvironment.getApplication());
        // The -05D entry carries no time; the long-press test finds it in
        // TableFragment.vacationDays, and an edit onto the 5th collides with it.
        insert(m + "-02 08:00", m + "-02 17:00", m + "-05D");
    }

    private static void insert(String... dateTimes) {
        for (String d : dateTimes) {
            // Rows get typ 0; a dateTime ending in 16:30 gets the note "doctor", which is how the
            // long-press test finds the 9th's row, and any other row gets an empty note.
            DatabaseRepository.database.execSQL("INSERT INTO pichac(dateTime, typ, note) VALUES (?, 0, ?)",
                    new Object[]{d, d.endsWith("16:30") ? "doctor" : ""});
        }
    }

    /** The first text view showing text, collapsed cards included. */
    private static View find(View v, String text) {
        // The view itself is checked before its children, so the first match of a depth-first walk
        // wins; the comparison is exact, not a substring match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The loop condition also guards leaves: for a view that is not a group the instanceof
        // test fails and the method falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static View cell(String text) {
        // Searching only inside the recycler view keeps toolbar and totals texts from matching;
        // the result is null when no cell shows the text.
        return find(TableFragment.rootView.findViewById(R.id.Total_recycler_view), text);
    }

    private static View dateCellOfRowWith(String text) {
        // The parent of a matching cell is its row and child 0 is that row's date cell; a text no
        // cell shows makes this throw a NullPointerException.
        return ((ViewGroup) cell(text).getParent()).getChildAt(0);
    }

    private static List<String> day(String d) {
        // The assertions pass either a full date or the bare year-month m here, and the latter
        // returns every record of the month.
        return MainActivity.dbHelper.getDay(d).stream().map(r -> r.dateTime).collect(Collectors.toList());
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        AppStarter.idle();
    }

    private static AlertDialog longPress(View v) {
        // Fails the test when no handler consumed the press; the returned dialog is simply the
        // newest alert dialog, so it is only meaningful when the press opened one.
        assertTrue(v.performLongClick());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void tapOnTimeCellEditsRecordThroughPickers() {
        AppStarter.start();
        AppStarter.showTable();
        cell("08:00").performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText dayField = edit.findViewById(R.id.dialog_editTextDay);
        EditText timeField = edit.findViewById(R.id.dialog_editTextTime);
        assertEquals(m + "-02", dayField.getText().toString());
        assertEquals("08:00", timeField.getText().toString());

        dayField.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March, the month of the 08:00 record;
        // updateDate below then picks March 4.
        assertEquals(2, datePicker.getDatePicker().getMonth());
        datePicker.updateDate(Integer.parseInt(m.substring(0, 4)), 2, 4);
        click(datePicker, BUTTON_POSITIVE);
        assertEquals(m + "-04", dayField.getText().toString());

        timeField.performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(8, shadowOf(timePicker).getHourOfDay());
        timePicker.updateTime(7, 5);
        click(timePicker, BUTTON_POSITIVE);
        // The field shows 7:05 without a leading zero, yet the saved record checked below reads
        // 07:05.
        assertEquals("7:05", timeField.getText().toString());

        click(edit, BUTTON_POSITIVE);
        // Saving moves the record: the 2nd keeps only 17:00 and the 4th gains 07:05.
        assertEquals(List.of(m + "-02 17:00"), day(m + "-02"));
        assertEquals(List.of(m + "-04 07:05"), day(m + "-04"));
        assertNotNull(cell("07:05"));
    }

    private static String editTo(String date, String time) {
        // Each call reopens the dialog on the 08:00 cell, which works repeatedly only because a
        // rejected edit leaves that record in place.
        cell("08:00").performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.dialog_editTextDay)).setText(date);
        ((EditText) edit.findViewById(R.id.dialog_editTextTime)).setText(time);
        click(edit, BUTTON_POSITIVE);
        TextView snackbar = MainActivity.instance.findViewById(com.google.android.material.R.id.snackbar_text);
        return snackbar.getText().toString();
    }

    @Test
    public void editErrorsShowSnackbarAndChangeNothing() {
        AppStarter.start();
        AppStarter.showTable();
        // Four rejected edits: an empty day, a one-digit day, the 5th that already holds the -05D
        // record, and 17:00 on the 2nd, whose message ends with the clashing record; the last
        // check shows none of them changed the month.
        assertEquals(text(R.string.table_Chyba_NesmiBytPrazdne), editTo("", "08:00"));
        assertEquals(text(R.string.table_Chyba_DatumSpatnyFormat), editTo(m + "-5", "08:00"));
        assertEquals(text(R.string.table_Chyba_UzDovolenaNeboSickDay), editTo(m + "-05", "09:00"));
        assertEquals(text(R.string.table_Chyba_UzStejnyZaznam) + " " + m + "-02 17:00", editTo(m + "-02", "17:00"));
        assertEquals(List.of(m + "-02 08:00", m + "-02 17:00", m + "-05D"), day(m));
    }

    @Test
    public void longPressDeletesRecordOrDay() {
        insert(m + "-09 08:00", m + "-09 16:30");
        AppStarter.start();
        AppStarter.showTable();
        // Only the time-less -05D record counts as a vacation day, and the month's value is held
        // under the year-month key m.
        assertEquals(List.of(m + "-05D"), TableFragment.vacationDays);
        assertEquals(Long.valueOf(30), MainActivity.valuesMap.get(m));

        // No leaves all five records: three from setUp plus the two inserted on the 9th.
        click(longPress(cell("17:00")), BUTTON_NEGATIVE);
        assertEquals(5, day(m).size());
        click(longPress(cell("17:00")), BUTTON_POSITIVE);
        assertEquals(List.of(m + "-02 08:00"), day(m + "-02"));
        // The month value follows the deletion: 30 before, 0 once the 2nd keeps only 08:00.
        assertEquals(Long.valueOf(0), MainActivity.valuesMap.get(m));

        // Long-pressing a row's date cell deletes the whole day: the vacation row's press empties
        // vacationDays, and the doctor row's takes both records of the 9th, leaving only the 2nd's
        // 08:00 in March.
        click(longPress(dateCellOfRowWith(text(R.string.table_Dovolena))), BUTTON_POSITIVE);
        assertTrue(TableFragment.vacationDays.isEmpty());
        click(longPress(dateCellOfRowWith("doctor")), BUTTON_POSITIVE);
        assertEquals(List.of(m + "-02 08:00"), day(m));
    }

    @Test
    public void longPressOnMonthCardDeletesNewestMonthAfterTwoYes() {
        String april = m.substring(0, 5) + "04";
        insert(april + "-01 08:00");
        AppStarter.start();
        AppStarter.showTable();
        // Away from the table page the first card does not consume a long press and no alert
        // dialog opens; showTable below returns to the table before the deletion checks.
        MainActivity.viewPager.setCurrentItem(0);
        AppStarter.idle();
        RecyclerView list = TableFragment.rootView.findViewById(R.id.Total_recycler_view);
        assertFalse(list.getChildAt(0).performLongClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        AppStarter.showTable();
        // Card 0 is the newest month, April. No on the first dialog does nothing; Yes opens a
        // second dialog, and No there still keeps April's record.
        click(longPress(list.getChildAt(0)), BUTTON_NEGATIVE);
        click(longPress(list.getChildAt(0)), BUTTON_POSITIVE);
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_NEGATIVE);
        assertEquals(1, day(april).size());

        click(longPress(list.getChildAt(0)), BUTTON_POSITIVE);
        // Only Yes on both dialogs deletes the month: April's record and its valuesMap key go,
        // March's three records stay, and the adapter is left with one card.
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertTrue(day(april).isEmpty());
        assertEquals(3, day(m).size());
        assertFalse(MainActivity.valuesMap.containsKey(april));
        list = TableFragment.rootView.findViewById(R.id.Total_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
