/*
 * Exercises the clock page under Robolectric. Records are written for today through dbHelper, and
 * the activity is paused and resumed so the page reloads them. The tests then read the button
 * text, status line, progress bars, alarm icon and picture. Preferences set the day length, the
 * break length and whether breaks count, and the expected leave times and percentages are worked
 * out from these. Also covered are punching up to four times, the ticking time display, the custom
 * picture's fallbacks, and the alarm and notification before leave time.
 */
package app.table;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import app.util.HelperMethods;
import cz.cyvovan.dochazka.AppStarter;
import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import static org.junit.Assert.*;
import static cz.cyvovan.dochazka.AppStarter.prefs;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest {
    private final String today = HelperMethods.getInstance().getCurrentDate();
    private ActivityController<MainActivity> controller;

    private ClockFragment start() {
        controller = AppStarter.start();
        return clock();
    }

    private ClockFragment clock() {
        // Pager fragments carry the tag android:switcher:<container id>:<position>, and position 0
        // is the clock page.
        return (ClockFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":0");
    }

    /** The user leaves the app and comes back. */
    private ClockFragment restart() {
        // The full pause, stop, restart and resume cycle makes the page reread today's records, so
        // rows written through dbHelper show up.
        controller.pause().stop().restart().resume();
        AppStarter.idle();
        return clock();
    }

    private void put(String... times) {
        // Deleting the day first makes each call replace today's records rather than add to them.
        MainActivity.dbHelper.deleteDay(today);
        for (String t : times) MainActivity.dbHelper.insertRecord(3, today, t);
    }

    private String snackbar() {
        return ((TextView) controller.get().findViewById(R.id.snackbar_text)).getText().toString();
    }

    private String s(int id) {
        return MainActivity.instance.getString(id);
    }

    @Test
    public void punchNow() {
        ClockFragment clock = start();
        // Button text after each of the four punches: out, in, out, then full. After the fourth
        // punch the button is disabled.
        int[] texts = {R.string.clock_out, R.string.clock_in, R.string.clock_out, R.string.clock_full};
        String leave = s(R.string.clock_idealniOdchod);
        String[] status = {leave, s(R.string.clock_pich2), leave, s(R.string.clock_pich4)};
        assertEquals(s(R.string.clock_in), clock.clockButton.getText().toString());
        for (int i = 0; i < 4; i++) {
            // The time is read just before the click because the record is stored at minute
            // resolution.
            String time = HelperMethods.getInstance().getCurrentTime();
            clock.clockButton.performClick();
            assertEquals(today + " " + time, MainActivity.dbHelper.getDay(today).get(i).dateTime);
            assertEquals(s(texts[i]), clock.clockButton.getText().toString());
            assertTrue(clock.statusText.getText().toString().startsWith(status[i]));
        }
        assertFalse(clock.clockButton.isEnabled());
    }

    @Test
    public void todaysStatusAndTickingClock() {
        ClockFragment clock = start();
        // The display shows day and month unpadded with dots, then the hour, minutes and seconds.
        assertTrue(clock.timeText.getText().toString().matches("\\d+\\.\\d+\\. \\d+:\\d\\d:\\d\\d"));
        String leave = s(R.string.clock_idealniOdchod) + " ";
        String[] status = {s(R.string.clock_pich0), leave + "15:30", s(R.string.clock_pich2), leave + "15:45",
                s(R.string.clock_pich4)};
        // Arrival at 07:00 plus 8 h plus the 30 min break gives 15:30. With three records the
        // 11:00 to 11:45 break lasted 45 min, so leave moves to 15:45. The alarm icon shows only
        // while a leave time is pending, after one or three records.
        String[] times = {"07:00", "11:00", "11:45", "16:00"};
        for (int n = 0; n <= 4; n++) {
            put(Arrays.copyOf(times, n));
            clock = restart();
            assertEquals(status[n], clock.statusText.getText().toString());
            assertEquals(n == 1 || n == 3 ? View.VISIBLE : View.GONE, clock.alarmIcon.getVisibility());
            if (n == 2) assertEquals(47, clock.progressBar.getProgress()); // 240 of 8 h + 30 min break
        }
        // Once the activity is destroyed the clock stops ticking, so a text cleared by hand stays
        // empty after idling.
        controller.pause().stop().destroy();
        clock.timeText.setText("");
        AppStarter.idle();
        assertEquals("", clock.timeText.getText().toString());
    }

    @Test
    public void leaveTimeAddsDayLengthBreakAndOverrun() {
        start();
        // When breaks count, the longer of the set and the taken break is added: 07:00 + 8 h + 45
        // (taken 20) is 15:45, and 07:00 + 8 h + 40 (set 30) is 15:40. When they don't, only the
        // day length is added: 07:00 + 7:30 is 14:30, and the 60 min break in the last line leaves
        // 15:00.
        for (String line : new String[]{ // day, break, breaks count, leave time, records
                "7:30 30 false 14:30 07:00", "8 45 true 15:45 07:00 11:00 11:20",
                "8 30 true 15:40 07:00 11:00 11:40", "8 30 false 15:00 07:00 11:00 12:00"}) {
            String[] c = line.split(" ");
            prefs().edit().putString("prefKeyDayHod", c[0]).putString("prefKeyBreakMin", c[1])
                    .putBoolean("prefKeyBreakZapocist", Boolean.parseBoolean(c[2])).commit();
            put(Arrays.copyOfRange(c, 4, c.length));
            assertEquals(s(R.string.clock_idealniOdchod) + " " + c[3], restart().statusText.getText().toString());
        }
    }

    @Test
    public void progressPast100Percent() {
        start();
        // Past 100 percent the bar stays full and the secondary bar shows the percent over. From
        // 07:00 to 16:00 is 540 min. Against 8 h + 30 min (510 min) that is 5 percent over, and
        // against 480 min with breaks uncounted it is 12 percent over. The 00:00 to 23:59 day
        // expects 0.
        for (String line : new String[]{ // breaks count, arrival, leave, progress/secondary
                "true 07:00 16:00 100/5", "false 07:00 16:00 100/12", "true 00:00 23:59 100/0"}) {
            String[] c = line.split(" ");
            prefs().edit().putBoolean("prefKeyBreakZapocist", Boolean.parseBoolean(c[0])).commit();
            put(c[1], "11:00", "11:30", c[2]);
            ProgressBar bar = restart().progressBar;
            assertEquals(c[3], bar.getProgress() + "/" + bar.getSecondaryProgress());
        }
    }

    @Test
    public void clockPicture() {
        // The default picture is shown animated, and a click on it punches like the button, adding
        // one record.
        prefs().edit().putString("prefKeyObrazek", "default").commit();
        ClockFragment clock = start();
        assertEquals(View.VISIBLE, clock.pictureView.getVisibility());
        assertNotNull(clock.pictureView.getAnimation());
        clock.pictureView.performClick();
        AppStarter.idle(); // the rebuilt pages are laid out before the next start clears the totals
        assertEquals(1, MainActivity.dbHelper.getDay(today).size());
        assertTrue(clock.statusText.getText().toString().startsWith(s(R.string.clock_idealniOdchod)));

        // an empty uri read back from the settings is not the literal ""
        prefs().edit().putString("prefKeyObrazek", "custom").putString("saved_uri", new String("")).commit();
        clock = start();
        // A custom picture that can't be found shows the not-found snackbar and rewrites the
        // picture setting to vector. Joining both with | checks them in one assertion.
        assertEquals(s(R.string.clock_Chyba_CustomPictNotFound) + "|vector", snackbar() + "|" + prefs().getString("prefKeyObrazek", ""));
        // The clock button still punches, so today now has a second record.
        clock.clockButton.performClick();
        AppStarter.idle();
        assertEquals(2, MainActivity.dbHelper.getDay(today).size());

        // Even with read permission granted, a file uri that does not exist must hide the picture,
        // show the snackbar and reset the setting to vector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs().edit().putString("prefKeyObrazek", "custom")
                .putString("saved_uri", "file:///nowhere/picture.jpg").commit();
        clock = start();
        assertEquals(View.GONE, clock.pictureView.getVisibility());
        assertEquals(s(R.string.clock_Chyba_CustomPictNotFound), snackbar());
        assertEquals("vector", prefs().getString("prefKeyObrazek", ""));
    }

    @Test
    public void leaveTimeAlert() throws Exception {
        prefs().edit().putBoolean("prefShowNotifAlert", true).putString("prefShowNotifAlertMin", "10").commit();
        start();
        String now = HelperMethods.getInstance().getCurrentTime();
        put(now);
        ClockFragment clock = restart();
        long arrival = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(today + " " + now).getTime();
        // Leave is arrival plus 510 min (8 h plus the 30 min break), and the alarm fires 10 min
        // earlier, at 500 min. For example, arrival 08:00 gives leave 16:30 and an alarm at 16:20.
        String leave = new SimpleDateFormat("HH:mm", Locale.US).format(arrival + 510 * 60000L);
        assertEquals(leave, prefs().getString("prefAlarmSetTime", ""));
        ShadowAlarmManager alarms = shadowOf(ClockFragment.alarmManager);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(arrival + 500 * 60000L, alarm.triggerAtTime);

        // Sending the alarm's PendingIntent posts the notification. Its title holds the leave time
        // and the 10 minutes, and a tap opens MainActivity.
        alarm.operation.send();
        AppStarter.idle();
        Notification n = shadowOf(MainActivity.instance.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        assertEquals(s(R.string.notificationText1) + " " + leave + " " + s(R.string.notificationText2) + " 10 "
                + s(R.string.notificationText3), n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith(s(R.string.notificationCreated) + " "));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        clock.alarmIcon.performClick();
        AppStarter.idle();
        assertEquals(s(R.string.clock_notificationActive), snackbar());

        // With the alert off, reloading must cancel the alarm and store an empty time. The default
        // "x" tells an empty value apart from a missing key.
        prefs().edit().putBoolean("prefShowNotifAlert", false).commit();
        clock = restart();
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals("", prefs().getString("prefAlarmSetTime", "x"));
        clock.alarmIcon.performClick();
        AppStarter.idle();
        assertEquals(s(R.string.clock_notificationInactive), snackbar());
    }
}
