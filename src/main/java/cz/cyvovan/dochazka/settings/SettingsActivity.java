/*
 * Runs the settings screen and the flow that lets the user pick a custom background picture. The
 * activity installs SettingsFragment, which builds its preferences from XML. It first refreshes
 * the MainActivity statics through readSharedPrefValues, then sets each summary and enabled state
 * from them and checks every later change in onPreferenceChange. Choosing the custom picture asks
 * for WRITE_EXTERNAL_STORAGE with request code 0. A grant starts pictSelectIntent, also with code
 * 0, and onActivityResult then passes the chosen URI to resizePicture. It inserts the smaller
 * bitmap into MediaStore, stores the returned URI string under saved_uri in MainActivity.prefs and
 * sets MainActivity.customPictureSaved.
 */
package cz.cyvovan.dochazka.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import java.io.InputStream;

import app.table.TableFragment;

import app.util.HelperMethods;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Static, so the last downscaled image outlives the activity; resizePicture empties it when
     * its own decode fails.
     */
    public static Bitmap resizedBitmap;
    /**
     * Set to this in onCreate; onActivityResult hands it to resizePicture for the content
     * resolver, window manager and strings, so it is only usable once onCreate has run.
     */
    public Activity activity;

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

        // Request code 0 matches pictSelectIntent; a cancelled pick arrives with a result other
        // than RESULT_OK or with no data and goes to the else branch.
        if (reqCode == 0 && resultCode == RESULT_OK && res != null) {

            // The content URI of the chosen picture; resizePicture opens it twice, so the provider
            // has to serve it more than once.
            Uri pathUri = res.getData();

            // Only Error subclasses are caught below; resizePicture handles its own exceptions,
            // while exceptions from the MediaStore insert or the preference writes leave this
            // method.
            try {
                Log.d("myTAG-SettingsActivity", "onActivityResult - pictSelectIntent - menu pozadi SELECT PHOTO resultCode OK, imgPathUri=" + pathUri);

                //Provedu prvimu resize bitmapy
                Bitmap resizedBitmap = resizePicture(pathUri, activity);
                // A picture that could not be read keeps the saved one; resizePicture showed why.
                if (resizedBitmap == null) {
                    return;
                }

                //Ulozeni BITMAPY resizedBitmap do obrazku (resizedBitmap is a Bitmap)
                String pathString = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), resizedBitmap, "dochazka_pozadi", "dochazka_pozadi");
                // insertImage writes the bitmap as a new MediaStore image titled and described
                // dochazka_pozadi and returns its URI as a string; that string, not the bitmap, is
                // what gets persisted.
                Log.d("myTAG-SettingsActivity", "onActivityResult - pictSelectIntent - pathString=" + pathString);

                //Ulozeni URI jako string
                MainActivity.prefsEditor = MainActivity.prefs.edit();
                // A fresh editor is taken from the shared MainActivity.prefs; apply updates the
                // in-memory values at once and writes to disk in the background.
                MainActivity.prefsEditor.putString("saved_uri", pathString);
                MainActivity.prefsEditor.apply();
                // resizePicture cleared this flag when the resize succeeded, so true now means the
                // newest picture has been both inserted and recorded under saved_uri.
                MainActivity.customPictureSaved = true;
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

        // On recreation the FragmentManager restores the fragment from saved state, so a new
        // replace here would swap the restored SettingsFragment for a fresh one.
        if (savedInstanceState == null) {
            Log.d("myTAG-SettingsActivity", "savedInstanceState is null - create settings fragment");
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            // R.id.settings is the container in activity_settings that holds the preference list.
            fragmentTransaction.replace(R.id.settings, new SettingsFragment());
            fragmentTransaction.commit();
        }else{
            Log.d("myTAG-SettingsActivity", "savedInstanceState is not null - skipp creating settings fragment");
        }//if

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    } // onCreate

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("myTAG-SettingsActivity", "onOptionsItemSelected item=" + item);

        // android.R.id.home is the Up arrow enabled at the end of onCreate.
        if (item.getItemId() == android.R.id.home) {
            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            Intent parentActivityIntent = NavUtils.getParentActivityIntent(this);

            // With no parent activity declared in the manifest there is nothing to navigate to, so
            // the method throws instead of ignoring the press.
            if (parentActivityIntent == null) {
                throw new IllegalArgumentException("Activity " +
                        getClass().getSimpleName() +
                        " does not have a parent activity name specified." +
                        " (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data> " +
                        " element in your manifest?)");
            }
            // navigateUpTo finishes this activity and brings the parent forward; the super call
            // below still runs, and its result is returned for every item, Home included.
            navigateUpTo(parentActivityIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("myTAG-SettingsActivity", "pictCheckPermission - onRequestPermissionsResult " + requestCode);

        // Only code 0, the one the fragment uses when the custom picture is chosen, is handled;
        // any other code does nothing.
        switch (requestCode) {
            case 0:
                // An empty grantResults means the request was interrupted, and it counts as
                // refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("myTAG-SettingsActivity", "pictCheckPermission - Permission WRITE_EXTERNAL_STORAGE onRequestPermissionsResult GRANTED");

                    //spoustim chooser intent - vyber si fotku z gallerie
                    pictSelectIntent(this);
                }
                else{
                    Log.d("myTAG-SettingsActivity", "pictCheckPermission - Permission WRITE_EXTERNAL_STORAGE onRequestPermissionsResult NOT GRANTED");
                    // The refusal appears as a snackbar on the activity's own content view.
                    String EXTERNAL_STORAGE_PERMS_error_message = this.getString(R.string.clock_Chyba_NoPermission);
                    View contentView = findViewById(android.R.id.content);
                    HelperMethods.getInstance().showSnackBar(EXTERNAL_STORAGE_PERMS_error_message, contentView);
                }
        }
    } // onRequestPermissionsResult

    /**
    * This fragment shows the general preferences.
    */
    public static class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener{

        /**
         * Kept as fields so onPreferenceChange can enable or disable breakMinPref,
         * notifAlertMinPref and animPref when the preference controlling them changes; the others
         * are only set up in onCreatePreferences.
         */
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
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Log.d("myTAG-SettingsFrag", "onCreatePreferences " + rootKey);

            Context context = getContext();

            // Inflate the preferences from XML and install them as the current screen
            setPreferencesFromResource(R.xml.pref_visualizer, rootKey);

            // getPreferenceScreen is filled only after setPreferencesFromResource, so every
            // findPreference below has to come after that call.
            preferenceScreen = getPreferenceScreen();

            //vyber values pro SharedPreferences a tim i defaulty
            MainActivity.instance.readSharedPrefValues();

            // Used by onPreferenceChange for its digits-only check.
            messageHelper = HelperMethods.getInstance();

            // findPreference gives null for a key absent from pref_visualizer, and each result
            // here is used at once, so every key looked up must exist in that XML.
            saldoPref = preferenceScreen.findPreference("prefKeySaldo");
            // Example: with MainActivity.saldo at 30 the summary reads 30, a space and the
            // settings_min text.
            String saldoFinalWithUnit = MainActivity.saldo + " " + getString(R.string.settings_min);
            saldoPref.setSummary(saldoFinalWithUnit);
            saldoPref.setOnPreferenceChangeListener(this);

            // Saldo preferences
            vypocetPref = preferenceScreen.findPreference("prefKeyVypocet");
            // saldoCalculation must not be null; a value other than one or all leaves the list's
            // summary and selection as the XML sets them, and setValueIndex also stores the chosen
            // value.
            if (MainActivity.saldoCalculation.equals("one")){
                vypocetPref.setSummary(getString(R.string.settings_SaldoVypocetOne));
                vypocetPref.setValueIndex(0);
            }
            if (MainActivity.saldoCalculation.equals("all")){
                vypocetPref.setSummary(getString(R.string.settings_SaldoVypocetAll));
                vypocetPref.setValueIndex(1);
            }
            vypocetPref.setOnPreferenceChangeListener(this);

            // The weekend saldo setting has no summary; it only gets the listener, which accepts
            // any value for it.
            Preference vikendSaldoPref = preferenceScreen.findPreference("prefVikendSaldo");
            vikendSaldoPref.setOnPreferenceChangeListener(this);

            // Holidays
            dovolenaPref = preferenceScreen.findPreference("prefKeyDovolena");
            String dovolenaFinalWithUnit = MainActivity.vacationDays + " " + getString(R.string.settings_dnu);
            dovolenaPref.setSummary(dovolenaFinalWithUnit);
            dovolenaPref.setOnPreferenceChangeListener(this);

            sickPref = preferenceScreen.findPreference("prefKeySick");
            String sickFinalWithUnit = MainActivity.sickDays + " " + getString(R.string.settings_dnu);
            sickPref.setSummary(sickFinalWithUnit);
            sickPref.setOnPreferenceChangeListener(this);

            // Day hours
            dayHoursPref = preferenceScreen.findPreference("prefKeyDayHod");
            String dayHoursWithUnit = MainActivity.dayHours + " " + getString(R.string.settings_hodin);
            dayHoursPref.setSummary(dayHoursWithUnit);
            dayHoursPref.setOnPreferenceChangeListener(this);

            // Break
            breakMinPref = preferenceScreen.findPreference("prefKeyBreakMin");
            String breakWithUnit = MainActivity.breakMinutes + " " + getString(R.string.settings_min);
            breakMinPref.setSummary(breakWithUnit);
            breakMinPref.setOnPreferenceChangeListener(this);
            // Whether the break minutes field is usable comes from MainActivity.breakStartEnabled,
            // not from this checkbox; later toggles of the checkbox reach breakMinPref through
            // onPreferenceChange.
            Preference BreakDurationPref = preferenceScreen.findPreference("prefKeyBreakZapocist");
            if(MainActivity.breakStartEnabled){
                breakMinPref.setEnabled(true);
            }else{
                breakMinPref.setEnabled(false);
            }
            BreakDurationPref.setOnPreferenceChangeListener(this);

            // Image settings
            animPref = preferenceScreen.findPreference("prefKeyObrazekAnim");
            animPref.setOnPreferenceChangeListener(this);

            // The image choice is read directly from MainActivity.prefs with vector as the
            // default, so an unset preference is treated as vector; the three values exclude each
            // other.
            obrazekPref = preferenceScreen.findPreference("prefKeyObrazek");
            if (MainActivity.prefs.getString("prefKeyObrazek","vector").equals("vector")){
                obrazekPref.setSummary(getString(R.string.settings_ObrazekVector));
                obrazekPref.setValueIndex(0);
                // With vector chosen the animation checkbox is unchecked and disabled, and
                // setChecked also stores false.
                animPref.setEnabled(false);
                animPref.setChecked(false);
            }
            if (MainActivity.prefs.getString("prefKeyObrazek","vector").equals("default")){
                obrazekPref.setSummary(getString(R.string.settings_ObrazekDefault));
                obrazekPref.setValueIndex(1);
                animPref.setEnabled(true);
            }
            // Loading the screen with custom already chosen does not ask for the permission again;
            // only a fresh change to custom in onPreferenceChange does.
            if (MainActivity.prefs.getString("prefKeyObrazek","vector").equals("custom")) {
                obrazekPref.setSummary(getString(R.string.settings_ObrazekCustom));
                obrazekPref.setValueIndex(2);
                animPref.setEnabled(true);
            }
            obrazekPref.setOnPreferenceChangeListener(this);

            // Display weeknumbers
            Preference weeknumberPref = preferenceScreen.findPreference("prefShowWeekNumber");
            weeknumberPref.setOnPreferenceChangeListener(this);

            // Display bar height
            columnHeightPref = preferenceScreen.findPreference("prefColumnHeight");
            // The column height summary is the bare number, with no unit text.
            String columnHeightFinal = String.valueOf(MainActivity.columnHeight);
            columnHeightPref.setSummary(columnHeightFinal);
            columnHeightPref.setOnPreferenceChangeListener(this);

            // Notification alert
            notifAlertMinPref = preferenceScreen.findPreference("prefShowNotifAlertMin");
            String alertTime = MainActivity.notifAlertMinutes + " " + getString(R.string.settings_min);
            notifAlertMinPref.setSummary(alertTime);
            notifAlertMinPref.setOnPreferenceChangeListener(this);

            Preference ShowNotifAlertPref = preferenceScreen.findPreference("prefShowNotifAlert");
            // The alert minutes field follows MainActivity.showNotifAlert here, in the same way as
            // the break minutes above.
            if(MainActivity.showNotifAlert){
                notifAlertMinPref.setEnabled(true);
            }else{
                notifAlertMinPref.setEnabled(false);
            }
            ShowNotifAlertPref.setOnPreferenceChangeListener(this);

        }

        /**
         * Returning true lets the framework store newValue and redraw the preference; false drops
         * the change and keeps the stored value and summary.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            // toString gives the entered or listed text for edit and list preferences and true or
            // false for checkboxes, so the string comparisons below work for every key.
            String value = newValue.toString();
            Log.d("myTAG-SettingsFrag", "onPreferenceChange " + key + "=" + value);

            // MainActivity.readSharedPrefValues reads these with Long.parseLong, so an empty value
            // or anything but digits is refused and not stored.
            if (key.equals("prefKeySaldo") || key.equals("prefKeyDovolena") || key.equals("prefKeySick")
                    || key.equals("prefKeyBreakMin") || key.equals("prefColumnHeight") || key.equals("prefShowNotifAlertMin")) {
                // An empty field is refused here before containsOnlyDigits is asked; prefKeyDayHod
                // and the list and checkbox keys do not go through this check.
                if (value.isEmpty() || !messageHelper.containsOnlyDigits(value)) {
                    return false;
                }
            }

            // Summaries as onCreatePreferences builds them
            if (key.equals("prefKeySaldo") || key.equals("prefKeyBreakMin") || key.equals("prefShowNotifAlertMin")) {
                // Example: 45 entered for prefKeySaldo passes the check above, and the summary
                // becomes 45, a space and the settings_min text.
                preference.setSummary(value + " " + getString(R.string.settings_min));
            }
            if (key.equals("prefKeyDovolena") || key.equals("prefKeySick")) {
                preference.setSummary(value + " " + getString(R.string.settings_dnu));
            }
            if (key.equals("prefKeyDayHod")) {
                preference.setSummary(value + " " + getString(R.string.settings_hodin));
            }
            if (key.equals("prefColumnHeight")) {
                preference.setSummary(value);
            }
            if (key.equals("prefKeyVypocet")) {
                if (value.equals("one")) {
                    preference.setSummary(getString(R.string.settings_SaldoVypocetOne));
                }
                if (value.equals("all")) {
                    preference.setSummary(getString(R.string.settings_SaldoVypocetAll));
                }
            }

            // Dependent settings
            if (key.equals("prefKeyBreakZapocist")) {
                // newValue is the checkbox's new state as a Boolean; the dependent field follows
                // it at once, before the value is stored.
                breakMinPref.setEnabled((Boolean) newValue);
            }
            if (key.equals("prefShowNotifAlert")) {
                notifAlertMinPref.setEnabled((Boolean) newValue);
            }
            if (key.equals("prefKeyObrazek")) {
                if (value.equals("vector")) {
                    preference.setSummary(getString(R.string.settings_ObrazekVector));
                    animPref.setEnabled(false);
                    animPref.setChecked(false);
                }
                if (value.equals("default")) {
                    preference.setSummary(getString(R.string.settings_ObrazekDefault));
                    animPref.setEnabled(true);
                }
                // Custom updates the summary and then asks for storage permission; the picture is
                // only chosen after a grant, and returning true stores custom even if the
                // permission is refused later.
                if (value.equals("custom")) {
                    preference.setSummary(getString(R.string.settings_ObrazekCustom));
                    animPref.setEnabled(true);
                    // The picker starts from SettingsActivity.onRequestPermissionsResult (request
                    // code 0) once the permission is granted.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }

            // Reached by every key that passed the digit check, so all other changes are stored.
            return true;
        }

    } // SettingsFragment

    // This call is to resize a large photo to size usable for screen background

    public final Bitmap resizePicture(Uri imagePathUri, Activity activity){
        // Returns a copy scaled by a power of two so it is no smaller than needed for the screen;
        // on failure it shows a snackbar and returns null.
        Log.d("myTAG-SettingsActivity","pictResize() - imagePathUri=" + imagePathUri);

        // Decodes the picture twice: first at full size to get its dimensions from bmpOptions,
        // then with inSampleSize so that the decoder itself produces the smaller bitmap.
        try {
            BitmapFactory.Options bmpOptions = new BitmapFactory.Options(); // objekt se nastavenim dekodovani Bitmapy
            InputStream is = activity.getContentResolver().openInputStream(imagePathUri);
            // decodeStream fills bmpOptions.outWidth and outHeight; if it returns null,
            // getByteCount below throws and the catch block reports the failure.
            Bitmap originalBitmap = BitmapFactory.decodeStream(is, null, bmpOptions);
            is.close();
            Log.d("myTAG-SettingsActivity","pictResize() - original in-memory size of the bitmap (neni file size)=" + Formatter.formatFileSize(activity, originalBitmap.getByteCount()));


            // The window size is taken from the given activity's default display, which reflects
            // the current orientation.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point winSize = new Point();
            display.getSize(winSize);
            int winWidth = winSize.x;
            int winHeight = winSize.y;
            Log.d("myTAG-SettingsActivity", "pictResize() - rozmer displeje=" + winWidth + "x" + winHeight);


            int imageWidth = bmpOptions.outWidth;
            int imageHeight = bmpOptions.outHeight;
            Log.d("myTAG-SettingsActivity","pictResize() - puvodni rozmer=" + imageWidth + "x" + imageHeight);


            // Example: a 4000x3000 picture on a 1080x1920 window halves once, because 2000 >=
            // 1080, giving 2000x1500 and scale 2; next 1000 < 1080 and 750 < 1920, so scale stays
            // 2.
            int scale = 1;
            while (imageWidth / 2 >= winWidth || imageHeight / 2 >= winHeight) {
                imageWidth /= 2;
                imageHeight /= 2;
                scale *= 2;
            }

            BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
            // scale is always a power of two, so the decoder's rounding to powers of two leaves it
            // unchanged; 2 returns about half the width and height, a quarter of the pixels.
            scaleOptions.inSampleSize = scale;

            Log.d("myTAG-SettingsActivity","pictResize() - zmenseno scale=" + scale + " na=" + (imageWidth/scale) + "x" + (imageHeight/scale));

            // The URI is opened again because the first stream was used up by the full-size
            // decode.
            InputStream is2 = activity.getContentResolver().openInputStream(imagePathUri);
            // The result goes into the static resizedBitmap, and the return below passes the same
            // object to the caller's local variable.
            resizedBitmap = BitmapFactory.decodeStream(is2, null, scaleOptions);
            is2.close();
            Log.d("myTAG-SettingsActivity","pictResize() - zmenseny scaledBitmap velikost =" + Formatter.formatFileSize(activity, resizedBitmap.getByteCount()));

            // A successful resize clears the saved flag, because the new picture is not yet in
            // MediaStore; onActivityResult sets it again after storing it.
            if (MainActivity.customPictureSaved) {
                MainActivity.customPictureSaved = false;
            }
        } catch(Exception | OutOfMemoryError ex){
            // Exception covers a URI that cannot be opened and a null decode; OutOfMemoryError
            // covers the full-size decode of a very large picture.
            Log.e("myTAG-SettingsActivity","pictResize() - Error " + ex.toString());
            resizedBitmap = null;
            String errorString = activity.getString(R.string.clock_Chyba_CustomPictUnknownError);
            // The snackbar is anchored to the static TableFragment.rootView rather than to a view
            // of this activity.
            HelperMethods.getInstance().showSnackBar(errorString, TableFragment.rootView);
        }

        // After a failure this is null.
        return resizedBitmap;

    }
}
