/*
 * Robolectric tests of the help and about dialogs opened from MainActivity's menu, and of the
 * home-screen widget's button. Each test starts the app through AppStarter, which first resets the
 * static state an earlier start leaves behind. The about test reads the flag that separates free
 * from paid, and the widget test checks the records the button writes by querying the pichac table
 * of DatabaseRepository's static database directly.
 */
package cz.cyvovan.dochazka;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseRepository;
import app.util.HelperMethods;
import buildinfo.BuildInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutWidgetTest {

    @Test
    public void helpOpensAndTapCloses() {
        MainActivity activity = AppStarter.start().get();
        shadowOf(activity).clickMenuItem(R.id.action_help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The test relies on the dialog's layout: the help text is the second child of the first
        // view inside the custom frame.
        View content = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(activity.getString(R.string.help_text),
                ((TextView) ((ViewGroup) content).getChildAt(1)).getText().toString());
        // A tap on the content itself, with no button, is expected to close the dialog; idle runs
        // the posted dismissal before the check.
        content.performClick();
        AppStarter.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aboutShowsVersionFlavorAndReleaseDate() throws Exception {
        MainActivity activity = AppStarter.start().get();
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        String released = "Released " + new SimpleDateFormat("dd.MM.yyyy").format(BuildInfo.releaseDate);
        // Guards the format the dialog must match: a two-digit day and month and a four-digit year
        // beginning with 20.
        assertTrue(released.matches("Released \\d\\d\\.\\d\\d\\.20\\d\\d"));

        shadowOf(activity).clickMenuItem(R.id.action_about);
        Dialog free = ShadowDialog.getLatestDialog();
        assertEquals("version " + version + " free", text(free, R.id.textView_about_version));
        assertEquals(released, text(free, R.id.textView_about_released));

        // The flag is set directly rather than through billing. A second menu click must build a
        // new dialog (assertNotSame), which reads the flag again and now shows "paid".
        MainActivity.paidStatus = true;
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Dialog paid = ShadowDialog.getLatestDialog();
        assertNotSame(free, paid);
        assertEquals("version " + version + " paid", text(paid, R.id.textView_about_version));
    }

    @Test
    public void widgetButtonStoresRecordWithAppRunningOrNot() {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ActivityController<MainActivity> controller = AppStarter.start();
        // Two widget instances let one tap be made while the activity runs and the other after it
        // has been destroyed.
        int[] ids = shadowOf(manager).createWidgets(widgetPepa.class, R.layout.pepa_app_widget, 2);
        // The records are compared with before and after as strings, so the check relies on
        // getCurrentDate and getCurrentTime giving a form that sorts correctly as text.
        String before = now();
        tapWidget(manager, ids[0]);
        assertTrue(MainActivity.isStarted);

        // Finishing and then driving the lifecycle to destroy is expected to clear isStarted, so
        // the second tap takes the path with no running activity.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertFalse(MainActivity.isStarted);
        tapWidget(manager, ids[1]);
        String after = now();

        List<String> stored = records();
        assertEquals(2, stored.size());
        for (String record : stored) {
            assertTrue(record, record.compareTo(before) >= 0 && record.compareTo(after) <= 0);
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String now() {
        HelperMethods helper = HelperMethods.getInstance();
        return helper.getCurrentDate() + " " + helper.getCurrentTime();
    }

    private static void tapWidget(AppWidgetManager manager, int widgetId) {
        View widget = shadowOf(manager).getViewFor(widgetId);
        widget.findViewById(R.id.widgetImageButton).performClick();
        AppStarter.idle();
    }

    private static List<String> records() {
        List<String> list = new ArrayList<>();
        // The new instance is discarded; the next line reads the static database field, which this
        // constructor is relied on to set.
        new DatabaseRepository(RuntimeEnvironment.getApplication());
        Cursor cursor = DatabaseRepository.database.rawQuery("SELECT dateTime FROM pichac", null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }
}
