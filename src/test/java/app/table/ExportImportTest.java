/*
 * Robolectric tests of the export and import menu entries: a database copy shared through a
 * chooser, a plain-text export, cancelling, the pro dialog for unpaid users, and an import that
 * replaces the database or is refused. start launches MainActivity with or without a purchase and
 * prepares FileProvider and a chooser target so shares can be started and captured. menu clicks a
 * toolbar item and returns the newest dialog, and click presses one of its buttons. pick takes the
 * import dialog's positive button through to the started GET_CONTENT intent, whose result the
 * tests feed back with receiveResult. Each step is followed by AppStarter.idle before anything is
 * checked.
 */
package app.table;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import app.database.DatabaseRepository;
import app.util.HelperMethods;
import cz.cyvovan.dochazka.AppStarter;
import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    private static MainActivity start(boolean paid) throws Exception {
        // The paid launch hands AppStarter.start a purchase whose JSON holds only a token; the
        // assertion then confirms MainActivity.paidStatus followed the flag.
        MainActivity activity = (paid ? AppStarter.start(new Purchase("{\"purchaseToken\":\"t1\"}", "s"))
                : AppStarter.start()).get();
        assertEquals(paid, MainActivity.paidStatus);
        // a launch starts the FileProvider, which reads its roots (making files/): not an earlier test's
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so reflection is needed both to open it and to read it
        // with a null target.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Registers a fresh FileProvider so getUriForFile can map the backup copy in the export
        // test.
        Robolectric.setupContentProvider(FileProvider.class);
        // Gives the chooser intent an activity to resolve to, so starting the share can be
        // captured and checked.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER),
                ShadowResolveInfo.newResolveInfo("Chooser", "android", "android.ChooserActivity"));
        // Popping this intent now means later getNextStartedActivity calls see only what the test
        // itself starts, which the null checks rely on.
        shadowOf(activity).getNextStartedActivity(); // first-run intro
        return activity;
    }

    private static AlertDialog menu(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        AppStarter.idle();
        // The cast gives access to getButton, which click needs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppStarter.idle();
    }

    // the snackbar's text; its OK dismisses it
    private static String snack(MainActivity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // The text view is looked up before the action is clicked and read after it, so the text
        // comes from the snackbar just dismissed.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppStarter.idle();
        return text.getText().toString();
    }

    private static void assertAsksForPro(MainActivity activity) {
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView text = ask.findViewById(R.id.textviewPaid1);
        assertEquals(activity.getString(R.string.flavor_tatoFunkceNeniFree), text.getText().toString());
        ask.dismiss();
    }

    // the totals card: saldo, vacation and sick days left
    private static String totals() {
        int[] ids = {R.id.Total_saldoCelkemValue, R.id.Total_dovolenaCelkemValue, R.id.Total_sickCelkemValue};
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(((TextView) TableFragment.rootView.findViewById(id)).getText()).append(' ');
        // trim drops the space appended after the last value.
        return out.toString().trim();
    }

    private static Intent pick(MainActivity activity) {
        click(menu(activity, R.id.action_import), AlertDialog.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        return intent;
    }

    @Test
    public void exportBackupPlainTextAndCancel() throws Exception {
        DatabaseRepository repository = new DatabaseRepository(RuntimeEnvironment.getApplication());
        repository.insertRecord(3, "2026-11-02", "08:00");
        repository.insertRecord(3, "2026-11-02", "16:30");
        MainActivity activity = start(true);

        // Positive writes dochazka_backup.db into the files dir, byte for byte equal to the
        // pichackyManager database, and starts a chooser carrying the read-URI grant whose inner
        // intent streams the FileProvider URI of that copy.
        click(menu(activity, R.id.action_export), AlertDialog.BUTTON_POSITIVE);
        File copy = new File(activity.getFilesDir(), "dochazka_backup.db");
        assertArrayEquals(Files.readAllBytes(activity.getDatabasePath("pichackyManager").toPath()), Files.readAllBytes(copy.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(activity, "com.example.dochazka", copy), share.getParcelableExtra(Intent.EXTRA_STREAM));

        TableFragment.adapter.notifyDataSetChanged(); // the month card is bound again
        AppStarter.idle();
        // Neutral sends the records as text: the day's two times appear joined by a comma, and
        // equal first and last indexes prove they appear once.
        click(menu(activity, R.id.action_export), AlertDialog.BUTTON_NEUTRAL);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("08:00,16:30"));
        assertEquals(text.indexOf("08:00,16:30"), text.lastIndexOf("08:00,16:30"));

        // Negative starts no activity at all.
        click(menu(activity, R.id.action_export), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unpaidExportAndImportAskForPro() throws Exception {
        // Unpaid, both export buttons and the import item open the pro dialog instead; nothing is
        // started and no backup file is written.
        MainActivity activity = start(false);
        click(menu(activity, R.id.action_export), AlertDialog.BUTTON_POSITIVE);
        assertAsksForPro(activity);
        click(menu(activity, R.id.action_export), AlertDialog.BUTTON_NEUTRAL);
        assertAsksForPro(activity);
        menu(activity, R.id.action_import);
        assertAsksForPro(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getFilesDir(), "dochazka_backup.db").exists());
    }

    @Test
    public void importReplacesDatabase() throws Exception {
        File backup = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(backup, null);
        // The backup is a plain SQLite file with a pichac table shaped like the app's and three
        // records in October 2020.
        db.execSQL("CREATE TABLE pichac(id INTEGER PRIMARY KEY, dateTime TEXT, typ NUMBER, note TEXT)");
        db.execSQL("INSERT INTO pichac(dateTime) VALUES (?), (?), (?)",
                new Object[]{"2020-10-05 07:30", "2020-10-05 15:45", "2020-10-06 08:10"});
        db.setVersion(2); // as the app's own database
        db.close();
        String ym = HelperMethods.getInstance().getCurrentDate().substring(0, 7);
        DatabaseRepository repository = new DatabaseRepository(RuntimeEnvironment.getApplication());
        // The current database holds a full day this month plus a -02D and a -03S record; after
        // the import none of them may count.
        repository.insertRecord(3, ym + "-01", "07:00");
        repository.insertRecord(3, ym + "-01", "17:00");
        DatabaseRepository.database.execSQL("INSERT INTO pichac(dateTime) VALUES (?), (?)", new Object[]{ym + "-02D", ym + "-03S"});
        MainActivity activity = start(true);

        shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        AppStarter.idle();
        // The snackbar appends the number of imported records, here 3, and the table count agrees.
        assertEquals(activity.getString(R.string.table_BackupImportedDone) + " 3", snack(activity));
        assertEquals(3, DatabaseRepository.openHelper.count(DatabaseRepository.database));
        // 07:30 to 15:45 is 495 minutes; less the 30-minute pause and the 480-minute day that
        // TableFragmentTest shows, that is -15, while 25 and 5 count none of the replaced vacation
        // or sick days.
        assertEquals("-0:15 25 5", totals()); // the backup's alone, as after a restart
        RecyclerView months = TableFragment.rootView.findViewById(R.id.Total_recycler_view);
        months.getChildAt(0).performClick(); // a past month's card opens on a tap
        AppStarter.idle();
        ArrayList<View> cells = new ArrayList<>();
        // Exactly one cell shows 15:45, so the opened card lists the imported record once.
        months.findViewsWithText(cells, "15:45", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, cells.size());
    }

    @Test
    public void importRefusesTextFileAndCancelledPick() throws Exception {
        MainActivity activity = start(true);
        MainActivity.dbHelper.insertRecord(3, "2026-11-02", "08:00");
        File text = new File(activity.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "just some notes\n".getBytes());
        String refused = activity.getString(R.string.table_Chyba_BackupImportFileSelection);

        // A picked text file is refused with the file-selection error, and the single record
        // inserted after launch stays.
        shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        AppStarter.idle();
        assertEquals(refused, snack(activity));
        assertEquals(1, DatabaseRepository.openHelper.count(DatabaseRepository.database));

        // A cancelled pick with no data gets the same message.
        shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_CANCELED, null);
        AppStarter.idle();
        assertEquals(refused, snack(activity));
    }
}
