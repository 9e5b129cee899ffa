package cz.cyvovan.dochazka.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.c0_2;
import androidx.fragment.app.m0_2;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import b0.h_2;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import java.io.InputStream;

import table.TableFragment;

import app.util.HelperMethods;

/**
 * Hosts SettingsFragment and handles the custom background: the picked photo is downscaled, saved
 * to the media store, and its URI stored under saved_uri.
 */
public class SettingsActivity extends e.e_2 {

    /**
     * Static, so the last downscaled image outlives the activity; resizePicture returns it even
     * when its own decode fails.
     */
    public static Bitmap resizedBitmap;
    public Activity activity;

    /**
     * Request code 0 must match the check in onActivityResult.
     */
    public static void pictSelectIntent(Activity activity){
        Log.d("myTAG-SettingsActivity","pictSelectIntent - Launching Intent SELECT_PHOTO");
        Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
        pickPhoto.setType("image/*");
        activity.startActivityForResult(pickPhoto , 0);
    } //pictSelectIntent()

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent res){
        super.onActivityResult(reqCode, resultCode, res);

        Log.d("myTAG-SettingsActivity", "onActivityResult - user custom img - callback from Intent SELECT_PHOTO");

        // A cancelled pick or a missing result intent goes to the else branch and is only logged.
        if (reqCode == 0 && resultCode == RESULT_OK && res != null) {

            Uri pathUri = res.getData();

            try {
                Log.d("myTAG-SettingsActivity", "onActivityResult - pictSelectIntent - menu pozadi SELECT PHOTO resultCode OK, imgPathUri=" + pathUri);

                //Provedu prvimu resize bitmapy
                Bitmap resizedBitmap = resizePicture(pathUri, activity);

                //Ulozeni BITMAPY resizedBitmap do obrazku (resizedBitmap is a Bitmap)
                String pathString = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), resizedBitmap, "dochazka_pozadi", "dochazka_pozadi");
                Log.d("myTAG-SettingsActivity", "onActivityResult - pictSelectIntent - pathString=" + pathString);

                //Ulozeni URI jako string
                MainActivity.prefsEditor = MainActivity.prefs.edit();
                MainActivity.prefsEditor.putString("saved_uri", pathString);
                MainActivity.prefsEditor.apply();
                // Set after resizePicture, which clears this flag, so it ends true once a new
                // image has been saved.
                MainActivity.appFlag = true;
            }
            catch(Error err){
                Log.e("myTAG-SettingsActivity", "onActivityResult - pictSelectIntent - menu pozadi Error = " + err.toString());
            }

        }
        else{
            Log.d("myTAG-SettingsActivity", "onActivityResult - pictSelectIntent - menu pozadi SELECT PHOTO resultCode neni OK - user asi zrusil akci");
        }
    } // onActivityResult

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Log.d("myTAG-SettingsActivity", "onCreate");
        activity = this;

        // On recreation the fragment manager restores SettingsFragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Log.d("myTAG-SettingsActivity", "savedInstanceState is null - create settings fragment");
            c0_2 fm = this.o();
            m0_2 fragmentTransaction = new androidx.fragment.app.a_2(fm);

            fragmentTransaction.f(R.id.settings, new SettingsFragment());
            fragmentTransaction.c();
        }else{
            Log.d("myTAG-SettingsActivity", "savedInstanceState is not null - skipp creating settings fragment");
        }//if

        e.a_2 actionBar = s();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.m(true);
        }
    } // onCreate

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("myTAG-SettingsActivity", "onOptionsItemSelected item=" + item);

        if (item.getItemId() == android.R.id.home) {
            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            Intent parentActivityIntent = h_2.a(this);

            // Up navigation needs a parent activity declared in the manifest; without one this
            // throws instead of doing nothing.
            if (parentActivityIntent == null) {
                throw new IllegalArgumentException("Activity " +
                        getClass().getSimpleName() +
                        " does not have a parent activity name specified." +
                        " (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data> " +
                        " element in your manifest?)");
            }
            navigateUpTo(parentActivityIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("myTAG-SettingsActivity", "pictCheckPermission - onRequestPermissionsResult " + requestCode);

        // Request code 0 is the storage permission request; granting it opens the image picker
        // straight away.
        switch (requestCode) {
            case 0:
                // An empty result array means the request was interrupted, and it is treated as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("myTAG-SettingsActivity", "pictCheckPermission - Permission WRITE_EXTERNAL_STORAGE onRequestPermissionsResult GRANTED");

                    //spoustim chooser intent - vyber si fotku z gallerie
                    pictSelectIntent(this);
                }
                else{
                    Log.d("myTAG-SettingsActivity", "pictCheckPermission - Permission WRITE_EXTERNAL_STORAGE onRequestPermissionsResult NOT GRANTED");
                    String EXTERNAL_STORAGE_PERMS_error_message = this.getString(R.string.clock_Chyba_NoPermission);
                    View contentView = findViewById(android.R.id.content);
                    HelperMethods.getInstance().showSnackBar(EXTERNAL_STORAGE_PERMS_error_message, contentView);
                }
        }
    } // onRequestPermissionsResult

    /**
    * This fragment shows the general preferences.
    */
    public static class SettingsFragment extends androidx.preference.b_2 implements Preference.d_2{

        public Preference saldoPref;
        public Preference dovolenaPref;
        public Preference sickPref;
        public Preference dayHoursPref;
        public Preference breakMinPref;
        public Preference notifAlertMinPref;
        public Preference columnHeightPref;
        public CheckBoxPreference animPref;
        public ListPreference vypocetPref;
        public ListPreference obrazekPref;
        public PreferenceScreen preferenceScreen;
        public HelperMethods messageHelper;

        @Override
        public void t0(Bundle savedInstanceState, String rootKey) {
            Log.d("myTAG-SettingsFrag", "onCreatePreferences " + rootKey);

            androidx.preference.e_2 preferenceManager = this.h0;
            // Must run after onCreate of the fragment, otherwise there is no preference manager to
            // inflate into.
            if (preferenceManager == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }

            Context context = l();

            // Inflate the preferences from XML and install them as the current screen
            PreferenceScreen currentScreen = this.h0.g;
            boolean changed = false;
            preferenceManager.e = true;
            y0.e_2 preferenceInflater = new y0.e_2(context, preferenceManager);
            XmlResourceParser parser = context.getResources().getXml(R.xml.pref_visualizer);

            PreferenceScreen inflatedScreen;
            try {
                inflatedScreen = (PreferenceScreen) preferenceInflater.c(parser, currentScreen);
            } finally {
                // The parser is closed even when inflation throws.
                parser.close();
            }

            inflatedScreen.D(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.d;
            if (editor != null) {
                editor.apply();
            }

            preferenceManager.e = false;
            androidx.preference.e_2 preferenceManager2 = this.h0;
            PreferenceGroup previousScreen = preferenceManager2.g;
            // Only a different screen counts as a change; inflating into the same one leaves the
            // flags below untouched.
            if (inflatedScreen != previousScreen) {
                if (previousScreen != null) {
                    previousScreen.G();
                }
                preferenceManager2.g = inflatedScreen;
                changed = true;
            }

            if (changed) {
                this.j0 = true;
                // The hasMessages check keeps at most one pending message 1 in the queue, however
                // often this runs.
                if (this.k0 && !this.m0.hasMessages(1)) {
                    this.m0.obtainMessage(1).sendToTarget();
                }
            }

            // MainActivity values are read after the screen is in place and before any summary
            // below is built from them.
            preferenceScreen = this.h0.g;

            //vyber values pro SharedPreferences a tim i defaulty
            MainActivity.instance.readSharedPrefValues();

            messageHelper = HelperMethods.getInstance();

            saldoPref = preferenceScreen.U("prefKeySaldo");
            // Example: a saldo of 30 gives "30 " followed by the settings_min text.
            String saldoFinalWithUnit = MainActivity.saldo + " " + D(R.string.settings_min);
            cz.cyvovan.dochazka.R(saldoFinalWithUnit);
            saldoPref.q = this;

            // Saldo preferences
            vypocetPref = (ListPreference) preferenceScreen.U("prefKeyVypocet");
            // A saldoCalculation other than one or all leaves summary and selection as inflated.
            if (MainActivity.saldoCalculation.equals("one")){
                cz.cyvovan.dochazka.R(D(R.string.settings_SaldoVypocetOne));
                vypocetPref.X(0);
            }
            if (MainActivity.saldoCalculation.equals("all")){
                cz.cyvovan.dochazka.R(D(R.string.settings_SaldoVypocetAll));
                vypocetPref.X(1);
            }
            vypocetPref.q = this;

            Preference vikendSaldoPref = preferenceScreen.U("prefVikendSaldo");
            vikendSaldoPref.q = this;

            // Holidays
            dovolenaPref = preferenceScreen.U("prefKeyDovolena");
            String dovolenaFinalWithUnit = MainActivity.vacationDays + " " + D(R.string.settings_dnu);
            cz.cyvovan.dochazka.R(dovolenaFinalWithUnit);
            dovolenaPref.q = this;

            sickPref = preferenceScreen.U("prefKeySick");
            String sickFinalWithUnit = MainActivity.sickDays + " " + D(R.string.settings_dnu);
            cz.cyvovan.dochazka.R(sickFinalWithUnit);
            sickPref.q = this;

            // Day hours
            dayHoursPref = preferenceScreen.U("prefKeyDayHod");
            String dayHoursWithUnit = MainActivity.dayHours + " " + D(R.string.settings_hodin);
            cz.cyvovan.dochazka.R(dayHoursWithUnit);
            dayHoursPref.q = this;

            // Break
            breakMinPref = preferenceScreen.U("prefKeyBreakMin");
            String breakWithUnit = MainActivity.breakMinutes + " " + D(R.string.settings_min);
            cz.cyvovan.dochazka.R(breakWithUnit);
            breakMinPref.q = this;
            Preference BreakDurationPref = preferenceScreen.U("prefKeyBreakZapocist");
            if(MainActivity.breakStartEnabled){
                breakMinPref.O(true);
            }else{
                breakMinPref.O(false);
            }
            BreakDurationPref.q = this;

            // Image settings
            animPref = (CheckBoxPreference) preferenceScreen.U("prefKeyObrazekAnim");
            animPref.q = this;

            obrazekPref = (ListPreference) preferenceScreen.U("prefKeyObrazek");
            // A missing prefKeyObrazek reads as vector; a stored value matching none of the three
            // branches leaves the list as inflated.
            if (MainActivity.prefs.getString("prefKeyObrazek","vector").equals("vector")){
                cz.cyvovan.dochazka.R(D(R.string.settings_ObrazekVector));
                obrazekPref.X(0);
                animPref.O(false);
                animPref.U(false);
            }
            if (MainActivity.prefs.getString("prefKeyObrazek","vector").equals("default")){
                cz.cyvovan.dochazka.R(D(R.string.settings_ObrazekDefault));
                obrazekPref.X(1);
                animPref.O(true);
            }
            if (MainActivity.prefs.getString("prefKeyObrazek","vector").equals("custom")) {
                cz.cyvovan.dochazka.R(D(R.string.settings_ObrazekCustom));
                obrazekPref.X(2);
                animPref.O(true);
            }
            obrazekPref.q = this;

            // Display weeknumbers
            Preference weeknumberPref = preferenceScreen.U("prefShowWeekNumber");
            weeknumberPref.q = this;

            // Display bar height
            columnHeightPref = preferenceScreen.U("prefColumnHeight");
            // Column height is shown as a bare number with no unit.
            String columnHeightFinal = String.valueOf(MainActivity.columnHeight);
            cz.cyvovan.dochazka.R(columnHeightFinal);
            columnHeightPref.q = this;

            // Notification alert
            notifAlertMinPref = preferenceScreen.U("prefShowNotifAlertMin");
            String alertTime = MainActivity.notifAlertMinutes + " " + D(R.string.settings_min);
            cz.cyvovan.dochazka.R(alertTime);
            notifAlertMinPref.q = this;

            Preference ShowNotifAlertPref = preferenceScreen.U("prefShowNotifAlert");
            if(MainActivity.showNotifAlert){
                notifAlertMinPref.O(true);
            }else{
                notifAlertMinPref.O(false);
            }
            ShowNotifAlertPref.q = this;

        }

    } // SettingsFragment

    // This call is to resize a large photo to size usable for screen background

    public final Bitmap resizePicture(Uri imagePathUri, Activity activity){
        // Returns a copy scaled by a power of two so it is no smaller than needed for the screen;
        // on failure it shows a snackbar and returns the previous static bitmap.
        Log.d("myTAG-SettingsActivity","pictResize() - imagePathUri=" + imagePathUri);

        try {
            BitmapFactory.Options bmpOptions = new BitmapFactory.Options(); // objekt se nastavenim dekodovani Bitmapy
            InputStream is = activity.getContentResolver().openInputStream(imagePathUri);
            // This first decode loads the full-size image; the outWidth and outHeight read below
            // come from it.
            Bitmap originalBitmap = BitmapFactory.decodeStream(is, null, bmpOptions);
            Log.d("myTAG-SettingsActivity","pictResize() - original in-memory size of the bitmap (neni file size)=" + Formatter.formatFileSize(activity, originalBitmap.getByteCount()));


            Display display = activity.getWindowManager().getDefaultDisplay();
            Point winSize = new Point();
            display.getSize(winSize);
            int winWidth = winSize.x;
            int winHeight = winSize.y;
            Log.d("myTAG-SettingsActivity", "pictResize() - rozmer displeje=" + winWidth + "x" + winHeight);


            int imageWidth = bmpOptions.outWidth;
            int imageHeight = bmpOptions.outHeight;
            Log.d("myTAG-SettingsActivity","pictResize() - puvodni rozmer=" + imageWidth + "x" + imageHeight);


            int scale = 1;
            // Halves until halving again would put both sides under the screen size. Example:
            // 4000x3000 on a 1080x1920 screen gives scale 2 (2000x1500), since 1000x750 is below
            // both sides.
            while (imageWidth / 2 >= winWidth || imageHeight / 2 >= winHeight) {
                imageWidth /= 2;
                imageHeight /= 2;
                scale *= 2;
            }

            BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
            // The loop yields a power of two, which is the sample size the decoder applies as
            // given.
            scaleOptions.inSampleSize = scale;

            Log.d("myTAG-SettingsActivity","pictResize() - zmenseno scale=" + scale + " na=" + (imageWidth/scale) + "x" + (imageHeight/scale));

            // A second stream is opened because the first one was consumed by the full decode.
            InputStream is2 = activity.getContentResolver().openInputStream(imagePathUri);
            resizedBitmap = BitmapFactory.decodeStream(is2, null, scaleOptions);
            Log.d("myTAG-SettingsActivity","pictResize() - zmenseny scaledBitmap velikost =" + Formatter.formatFileSize(activity, resizedBitmap.getByteCount()));

            if (MainActivity.appFlag) {
                MainActivity.appFlag = false;
            }
        } catch(Exception | OutOfMemoryError ex){
            Log.e("myTAG-SettingsActivity","pictResize() - Error " + ex.toString());
            String errorString = activity.getString(R.string.clock_Chyba_CustomPictUnknownError);
            HelperMethods.getInstance().showSnackBar(errorString, TableFragment.rootView);
        }

        // After a failure this is whatever the static field held before, possibly an earlier image
        // or null.
        return resizedBitmap;

    }
}
