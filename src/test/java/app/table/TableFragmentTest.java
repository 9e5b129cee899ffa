/*
 * Robolectric tests of the table page's figures: month cards with their day rows, saldo colours
 * and collapse state, the totals card, the lines prepared for text export, and how a day's saldo
 * depends on its records, breaks, weekends and preferences. Records go straight into pichac
 * through rec or through MainActivity.dbHelper, preferences through AppStarter.prefs, and the app
 * is started afterwards; refresh rebuilds the pages so later changes are picked up. Checks read
 * the static TableFragment fields rows, rootView, adapter and exportLines. The worked saldos
 * follow a 480-minute day whose 30-minute pause comes off only beyond six hours.
 */
package app.table;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.database.DatabaseRepository;
import app.table.MonthTableAdapter.ViewHolder;
import app.database.TableDayRow;
import app.util.HelperMethods;
import cz.cyvovan.dochazka.AppStarter;
import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TableFragmentTest {

    @Before
    public void openDatabase() {
        new DatabaseRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * Every dateTime given in one call gets the same note.
     */
    private static void rec(String note, String... dateTimes) {
        for (String dt : dateTimes) DatabaseRepository.database.execSQL("INSERT INTO pichac(dateTime, typ, note) VALUES(?, 0, ?)", new Object[]{dt, note});
    }

    private static void refresh() {
        // Notifying the pager adapter and idling rebuilds the table, which is how preference
        // changes made after start reach the saldos.
        MainActivity.sectionsPagerAdapter.notifyDataSetChanged();
        AppStarter.idle();
    }

    private static String text(int id) {
        return ((TextView) TableFragment.rootView.findViewById(id)).getText().toString();
    }

    private static ViewHolder card(int position) {
        // Null when no holder is laid out at that position.
        return (ViewHolder) ((RecyclerView) TableFragment.rootView.findViewById(R.id.Total_recycler_view)).findViewHolderForAdapterPosition(position);
    }

    private static List<TextView> cells(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        // Pre-order walk, a view before its children, so the list follows child order, which the
        // index 7 check relies on.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cells(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static Object saldo(String date) {
        // Returns the saldo of the first row with that date, or null when the day has no row.
        for (TableDayRow row : TableFragment.rows) if (row.date.equals(date)) return row.saldoMinutes;
        return null;
    }

    @Test
    public void tablePageShowsMonthCardsTotalsAndExport() {
        String ym = HelperMethods.getInstance().getCurrentDate().substring(0, 7);
        // The current month gets a 9-hour day whose 17:00 record carries the note doctor, a -02D
        // and a -03S; March 2021 gets one 7-hour day. Preferences set an opening saldo of 120
        // minutes and 6 sick days.
        rec("", ym + "-01 08:00", ym + "-02D", ym + "-03S", "2021-03-01 08:00", "2021-03-01 15:00");
        rec("doctor", ym + "-01 17:00");
        AppStarter.prefs().edit().putString("prefKeySaldo", "120").putString("prefKeySick", "6").commit();
        AppStarter.start();
        AppStarter.showTable();

        ViewHolder now = card(0);
        // +0:30 is 540 minutes less the 30-minute pause and the 480-minute day; the worked-time
        // cell reads 8:30, and the positive saldo cell has the green background.
        assertEquals("+0:30", now.saldoView.getText().toString());
        List<TextView> cells = cells(now.tableLayout, new ArrayList<>());
        List<String> rows = cells.stream().map(c -> c.getText().toString()).collect(Collectors.toList());
        assertTrue(rows.contains("08:00") && rows.contains("17:00") && rows.contains("8:30") && rows.contains("doctor"));
        assertTrue(rows.contains("vacation") && rows.contains("sick day"));
        assertTrue(rows.get(7).startsWith("Week "));
        TextView plus = cells.get(rows.indexOf("+0:30"));
        assertEquals(now.itemView.getContext().getColor(R.color.colorGreen), ((ColorDrawable) plus.getBackground()).getColor());

        // +1:00 = 120 opening + 30 this month - 90 for March, whose 420 minutes lose the pause and
        // fall 90 short; 24 and 5 are each one fewer after this year's D and S days.
        assertEquals("+2:00", text(R.id.Total_saldoPuvodniValue));
        assertEquals("+1:00", text(R.id.Total_saldoCelkemValue));
        assertEquals("24", text(R.id.Total_dovolenaCelkemValue));
        assertEquals("5", text(R.id.Total_sickCelkemValue));

        ViewHolder march = card(1);
        // The current month opens expanded and a past month collapsed; a tap on a card toggles its
        // table.
        assertEquals(View.VISIBLE, now.tableLayout.getVisibility());
        now.itemView.performClick();
        assertEquals(View.GONE, now.tableLayout.getVisibility());
        assertEquals("March 2021", march.monthNameView.getText().toString());
        assertEquals("-1:30", march.saldoView.getText().toString());
        assertEquals(View.GONE, march.tableLayout.getVisibility());
        march.itemView.performClick();
        assertEquals(View.VISIBLE, march.tableLayout.getVisibility());

        // The export lines carry the same figures as text: total saldo in minutes, days left, and
        // a line per day with its records and saldo, or with a fixed label for the vacation day.
        List<String> lines = TableFragment.exportLines;
        assertEquals("Attendance export", lines.get(0));
        assertTrue(lines.contains("Total saldo=60") && lines.contains("Vacation days left=24") && lines.contains("Sick days left=5"));
        assertTrue(lines.contains("2021-03-01 Mon: 08:00,15:00 saldo=-1:30"));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith(ym + "-02 ") && l.endsWith(": Dovolená")));

        // a collapsed holder bound again to this month shows its table
        march.itemView.performClick();
        // Position 0 is the current month, which opens expanded, so binding the collapsed holder
        // there resets it.
        TableFragment.adapter.onBindViewHolder(march, 0);
        assertEquals(View.VISIBLE, march.tableLayout.getVisibility());
    }

    @Test
    public void twoRecordDayLosesPauseOnlyPastSixHours() {
        AppStarter.start();
        AppStarter.showTable();
        assertEquals(View.VISIBLE, TableFragment.rootView.findViewById(R.id.Total_insertSomeData).getVisibility());

        MainActivity.dbHelper.insertRecord(3, "2021-03-01", "08:00");
        MainActivity.dbHelper.insertRecord(3, "2021-03-01", "16:30");
        MainActivity.dbHelper.insertRecord(3, "2021-03-02", "08:00");
        MainActivity.dbHelper.insertRecord(3, "2021-03-02", "14:00");
        refresh();
        // 08:00 to 16:30 is 510 minutes, past six hours, so the pause comes off: 480, saldo 0;
        // 08:00 to 14:00 is 360 minutes, keeps it, and is 120 short.
        assertEquals(0L, saldo("2021-03-01"));
        assertEquals(-120L, saldo("2021-03-02"));

        AppStarter.prefs().edit().putBoolean("prefKeyBreakZapocist", false).putString("prefKeyDayHod", "7:30").commit();
        refresh();
        // With the pause preference off and a 7:30 day nothing is deducted: 510 - 450 = 60 and 360
        // - 450 = -90.
        assertEquals(60L, saldo("2021-03-01"));
        assertEquals(-90L, saldo("2021-03-02"));
    }

    @Test
    @Config(qualifiers = "cs")
    public void fourRecordDayLosesLongerBreakAndWeekendIsAllOvertime() {
        rec("", "2021-03-01 08:00", "2021-03-01 11:00", "2021-03-01 12:00", "2021-03-01 17:00");
        rec("", "2021-03-02 08:00", "2021-03-02 12:00", "2021-03-02 12:10", "2021-03-02 16:40");
        rec("", "2021-03-06 08:00", "2021-03-06 12:00");
        rec("", "2021-03-07 08:00", "2021-03-07 10:00", "2021-03-07 10:40", "2021-03-07 12:00");
        AppStarter.prefs().edit().putBoolean("prefVikendSaldo", true).commit();
        AppStarter.start();
        AppStarter.showTable();

        // On four-record days the longer of the real break and the 30-minute pause comes off: the
        // 1st spans 540 with a 60-minute break, giving 480 and 0; the 2nd spans 520 with 10, loses
        // 30 and ends +10.
        assertEquals(0L, saldo("2021-03-01"));
        assertEquals(10L, saldo("2021-03-02"));
        // With the weekend preference set, Saturday's and Sunday's worked time is all saldo: 240
        // on the 6th, and 120 + 80 = 200 on the 7th. The month is 0 + 10 + 240 + 200 = 450, shown
        // as +7:30 under the month name of the cs qualifier.
        assertEquals(240L, saldo("2021-03-06"));
        assertEquals(200L, saldo("2021-03-07"));
        assertEquals("Březen 2021", card(0).monthNameView.getText().toString());
        assertEquals("+7:30", card(0).saldoView.getText().toString());
    }

    @Test
    public void totalsCountThisYearsDaysAndDropMixedDays() {
        int year = Integer.parseInt(HelperMethods.getInstance().getCurrentDate().substring(0, 4));
        // Vacation and sick days from this year and last; only this year's reduce the totals, to
        // 24 and 4.
        rec("", year + "-01-05D", year + "-01-06S", (year - 1) + "-01-05D", (year - 1) + "-01-06S");
        // 2021-03-01 mixes clock records with a D record; after start that day is gone from the
        // database and has no row.
        rec("", "2021-03-01 08:00", "2021-03-01 12:00", "2021-03-01D", "2021-03-02 08:00", "2021-03-02 17:00");
        rec("", year + "-01-07 08:00", year + "-01-07 17:00");
        // With the calculation preference "one" the tab shows a single month's saldo, +0:30; with
        // "all" it sums both 9-hour days, +0:30 each, to +1:00.
        AppStarter.prefs().edit().putString("prefKeyVypocet", "one").commit();
        AppStarter.start();
        AppStarter.showTable();

        assertEquals("24", text(R.id.Total_dovolenaCelkemValue));
        assertEquals("4", text(R.id.Total_sickCelkemValue));
        assertEquals(0, MainActivity.dbHelper.getDay("2021-03-01").size());
        assertNull(saldo("2021-03-01"));
        assertEquals(30L, saldo("2021-03-02"));
        assertEquals("Saldo of the last month", text(R.id.Total_saldoVTab));
        assertEquals("+0:30", text(R.id.Total_saldoVTabValue));

        AppStarter.prefs().edit().putString("prefKeyVypocet", "all").commit();
        refresh();
        assertEquals("Saldo of all months", text(R.id.Total_saldoVTab));
        assertEquals("+1:00", text(R.id.Total_saldoVTabValue));
        assertEquals("24", text(R.id.Total_dovolenaCelkemValue));
    }
}
