/*
 * Robolectric tests of the settings screen, opened from MainActivity's menu. Values written with
 * prefs() before open() are what the screen starts with, because AppStarter.start does not clear
 * settings. The change helper clicks a preference and, when a dialog opens, types text and
 * confirms or taps a list entry; show then reads back the summaries, or whether each preference is
 * enabled. The tests check what the screen displays, what it stores, and the static fields of
 * MainActivity that change without a restart. They also follow the custom-picture flow of
 * permission, picker and saving.
 */
package cz.cyvovan.dochazka.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;

import cz.cyvovan.dochazka.AppStarter;
import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by open(); pref, show and change all need open() to have run first.
     */
    private SettingsActivity.SettingsFragment fragment;
    /**
     * Same file MainActivity reads, which AppStarter does not clear, so values put here before
     * open() are the starting state.
     */
    private final SharedPreferences prefs = AppStarter.prefs();

    /** Starts the app and opens Settings from its menu. */
    private SettingsActivity open() {
        MainActivity main = AppStarter.start().get();
        // The first start also launches the welcome intro; clearing it leaves the settings intent
        // as the next started activity.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // Robolectric records a started activity without launching it, so SettingsActivity is
        // built from the captured intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppStarter.idle();
        fragment = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        return settings;
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    /** Each key's summary (or, with enabled, whether it is enabled), joined by "|". */
    private String show(boolean enabled, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            // Puts "|" only before the second and later values, so summaries of "30 min" and "Last
            // month only" give "30 min|Last month only".
            out.append(out.length() > 0 ? "|" : "").append(enabled ? pref(key).isEnabled() : pref(key).getSummary());
        }
        return out.toString();
    }

    /** Clicks a preference; in its text or list dialog, types text and OK, or taps the entry. */
    private void change(String key, String text, int entry) {
        // Preferences with no dialog, such as switches, change on this click alone, and the helper
        // returns when no dialog fragment is found.
        pref(key).performClick();
        AppStarter.idle();
        DialogFragment df = (DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        if (df == null) return;
        AlertDialog dialog = (AlertDialog) df.getDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            // Picks a list entry by index; the list dialog closes and stores the choice without a
            // positive button.
            dialog.getListView().performItemClick(null, entry, entry);
        }
        AppStarter.idle();
    }

    @Test
    public void settingsShowStoreAndReturn() {
        prefs.edit().putString("prefKeySaldo", "30").putString("prefKeyVypocet", "one").putString("prefKeySick", "3")
                .putString("prefKeyDayHod", "7:30").putString("prefColumnHeight", "2").putString("prefKeyObrazek", "default").apply();
        SettingsActivity settings = open();
        // prefKeyDovolena, prefKeyBreakMin and prefShowNotifAlertMin were not written, so their
        // summaries show the screen's defaults of 25 days, 30 min and 10 min.
        assertEquals("30 min|Last month only|25 days|3 days|7:30 hours|30 min|10 min|2|Default picture",
                show(false, "prefKeySaldo", "prefKeyVypocet", "prefKeyDovolena", "prefKeySick", "prefKeyDayHod",
                        "prefKeyBreakMin", "prefShowNotifAlertMin", "prefColumnHeight", "prefKeyObrazek"));

        change("prefKeySaldo", "45", 0);
        change("prefKeyVypocet", null, 1);
        // Entry 4 of the day-hours list is the one that reads 8 hours.
        change("prefKeyDayHod", null, 4);
        // A switch with no dialog, so this click simply turns weekend saldo on.
        change("prefVikendSaldo", null, 0);
        assertEquals("45 min|All months|8 hours", show(false, "prefKeySaldo", "prefKeyVypocet", "prefKeyDayHod"));
        // MainActivity re-reads what was stored
        assertEquals("45|all|8|true", MainActivity.saldo + "|" + MainActivity.saldoCalculation + "|"
                + MainActivity.dayHours + "|" + MainActivity.weekendSaldo);

        // Up throws without a parent in the manifest; Robolectric's activity client drops navigateUpTo itself
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(settings).getComponent().getClassName());
    }

    @Test
    public void numbersTakeOnlyDigits() {
        prefs.edit().putBoolean("prefShowNotifAlert", true).apply(); // so that its minutes can be typed
        open();
        // "4a" and "-1" are expected to be refused, so saldo and column height keep "0" and "1",
        // as checked below, while 7 sick days is accepted.
        change("prefKeySaldo", "4a", 0);
        change("prefColumnHeight", "-1", 0);
        change("prefKeySick", "7", 0);
        String[] numbers = {"prefKeySaldo", "prefKeyDovolena", "prefKeySick", "prefKeyBreakMin", "prefShowNotifAlertMin", "prefColumnHeight"};
        // Snapshot of every number's summary plus the whole settings map, taken so that no empty
        // entry may change either of them.
        String before = show(false, numbers) + prefs.getAll();
        for (String key : numbers) change(key, "", 0); // an emptied number is refused too
        assertEquals(before, show(false, numbers) + prefs.getAll());
        assertEquals("0|1", prefs.getString("prefKeySaldo", null) + "|" + prefs.getString("prefColumnHeight", null));
        assertEquals("0 min|7 days|1", show(false, "prefKeySaldo", "prefKeySick", "prefColumnHeight"));
        // MainActivity's fields must match the refused and accepted values as well.
        assertEquals("0|7|1", MainActivity.saldo + "|" + MainActivity.sickDays + "|" + MainActivity.columnHeight);
        AppStarter.start();
    }

    @Test
    public void dependentSettingsFollowTheirSwitch() {
        // Break counting off and the notification alert on, which gives the enabled states of
        // their dependents checked next.
        prefs.edit().putBoolean("prefKeyBreakZapocist", false).putBoolean("prefShowNotifAlert", true).apply();
        open();
        String[] dependent = {"prefKeyBreakMin", "prefShowNotifAlertMin", "prefKeyObrazekAnim"};
        assertEquals("false|true|false", show(true, dependent));
        change("prefKeyBreakZapocist", null, 0);
        change("prefShowNotifAlert", null, 0);
        change("prefShowWeekNumber", null, 0);
        // Entry 1 of the picture list sets the type to "default" and enables the animation switch;
        // entry 0 below sets "vector", and that both disables and unchecks it.
        change("prefKeyObrazek", null, 1);
        assertEquals("true|false|true", show(true, dependent));
        assertEquals("true|false|false|default", MainActivity.breakStartEnabled + "|" + MainActivity.showNotifAlert
                + "|" + MainActivity.showWeekNumber + "|" + MainActivity.imageType);
        change("prefKeyObrazek", null, 0);
        assertEquals("false|false|vector", fragment.animPref.isEnabled() + "|" + fragment.animPref.isChecked()
                + "|" + MainActivity.imageType);
    }

    @Test
    public void customPictureAsksPicksAndSaves() throws Exception {
        SettingsActivity settings = open();
        // Entry 2 is the custom picture, which must ask for the storage write permission with
        // request code 0.
        change("prefKeyObrazek", null, 2);
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE + "|0", request.requestedPermissions[0] + "|" + request.requestCode);
        // Cleared so that the denied case can check that no picker was started.
        shadowOf(settings).clearNextStartedActivities();

        // Robolectric does not deliver permission answers, so the result is passed to the activity
        // directly; a refusal must show the snackbar text and start nothing.
        settings.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AppStarter.idle();
        ArrayList<View> bar = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(bar, "The permission was not granted", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, bar.size());
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + "|image/*|0", pick.intent.getAction() + "|" + pick.intent.getType() + "|" + pick.requestCode);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 2000x1000 PNG, encoded in the JVM by ImageIO, is served as the content of the
        // picked URI.
        ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri photo = Uri.parse("content://photos/1");
        ShadowContentResolver resolver = shadowOf(settings.getContentResolver());
        resolver.registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        // Robolectric has no media provider: it numbers inserts from 1, the test takes the file
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Uri stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        resolver.registerOutputStream(stored, saved);
        MainActivity.customPictureSaved = false;
        // receiveResult routes the result to the activity as the answer to the pick request.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // 2000x1000 halved twice for the 320x470 screen
        assertEquals("500x250", SettingsActivity.resizedBitmap.getWidth() + "x" + SettingsActivity.resizedBitmap.getHeight());
        // The stored picture's URI is kept under saved_uri, and its bytes reach the registered
        // output stream.
        assertEquals(stored.toString(), prefs.getString("saved_uri", null));
        assertTrue(saved.size() > 0 && MainActivity.customPictureSaved);

        // a file that is no picture keeps the saved one
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri text = Uri.parse("content://photos/2");
        resolver.registerInputStream(text, new ByteArrayInputStream("no picture".getBytes()));
        MainActivity.customPictureSaved = false;
        // Request code 0 is the one the picker was started with.
        settings.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(text));
        assertEquals(stored + "|false", prefs.getString("saved_uri", null) + "|" + MainActivity.customPictureSaved);
    }
}
