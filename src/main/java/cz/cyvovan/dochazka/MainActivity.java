/*
 * Acts as the app's main screen and as a store of static state that fragments and other classes
 * read. onCreate wires the views, asks the billing helper for purchase history, opens the database
 * and loads every setting into static fields. A preference listener keeps those fields current. It
 * then uses the loaded values to choose between the first-run intro and release notes, sets up the
 * rate dialog, and links the ViewPager with the TabLayout. The options menu sends export, import
 * and full-version actions to the TableFragment page, and opens settings, help and about dialogs.
 */
package cz.cyvovan.dochazka;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import cz.cyvovan.dochazka.settings.SettingsActivity;
import cz.cyvovan.dochazka.welcome.WelcomeActivity;

import buildinfo.BuildInfo;
import app.database.DatabaseRepository;
import app.table.ClockFragment;
import app.table.TableFragment;
import app.table.SectionsPagerAdapter;
import app.util.AnimationHelper;
import app.util.HelperMethods;
import app.util.InAppBillingHelper2;
import app.util.PlainPageTransformer;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity  extends AppCompatActivity {

    /**
     * ---------------------------------------------------------------------------------------------
     * CLASS VARIABLES
     */

    // for logging
    private static final String MyMainActivity = "myTAG-MainActivity";

    // for getting access to MainActivity from Fragments
    public static MainActivity instance;
    // true between onStart and onDestroy
    public static Boolean isStarted = false;

    // all App data
    public static DatabaseRepository dbHelper;

    // for Fragments and Tabs management
    public static SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Shared with fragments; set in onCreate before the adapter is attached and read by
     * onOptionsItemSelected to find the active page's fragment.
     */
    public static ViewPager viewPager;
    /**
     * Written only in onPageSelected, so it stays at its default 0 until the user first changes
     * page.
     */
    public static int currentPage;

    /**
     * Obtained through HelperMethods.getInstance() in onCreate and used here for the version code
     * and version name.
     */
    public HelperMethods helperMethods;

    // FAB buttons
    public FloatingActionButton fab1, fab2, fab3, fab4;
    /**
     * Each label is hidden and shown together with its FAB in setFloatingButtonsHidden and
     * FloatingButtonsShowRest.
     */
    public TextView fab2Label, fab3Label, fab4Label;

    // language code of the default locale
    public static String appLanguage = "";
    /**
     * Set true together with releaseNotesPending in onCreate, only after an update, and never
     * reset in this class.
     */
    public static boolean showReleaseNotes = false;
    public static boolean releaseNotesPending = false;

    /**
     * Read in onCreate, logged, and passed to Crashlytics as the user id.
     */
    public String androidId; // Settings.Secure.ANDROID_ID of the device

    // Application version
    public static String versionName = "";
    public static HashMap<String, Long> valuesMap = new HashMap<>();

    /**
     * Created in onCreate; the rate dialog callback logs the "rateApp" event through it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created with the name "dochazka_RecyclerViewTime"; this class neither starts nor stops it.
     */
    public static Trace recyclerViewTrace;

    /**
     * Looked up in onCreate; this class does nothing else with it.
     */
    public static AdView adView;


    /**
     * ---------------------------------------------------------------------------------------------
     * GLOBAL VARIABLES - SHARED PREFERENCE
     */
    public static SharedPreferences prefs;
    /**
     * Replaced by a fresh prefs.edit() before each group of writes, and each group ends with
     * apply().
     */
    public static SharedPreferences.Editor prefsEditor;

    // SharedPreferences holds its change listeners only weakly
    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener;

    // boolean-type
    public static Boolean breakStartEnabled;
    /**
     * These Boolean fields are filled in readSharedPrefValues, each with a default, so they are
     * non-null once onCreate has loaded the settings.
     */
    public static Boolean imageAnimation;
    public static Boolean ranBefore;
    public static Boolean showWeekNumber;
    public static Boolean weekendSaldo;
    public static Boolean showNotifAlert;

    // long-type
    public static long saldo, vacationDays, sickDays, breakMinutes, notifAlertMinutes;
    /**
     * lastRunVersionCode and firstRunDate are written by the app itself, not by the settings
     * screen; the other longs come from string-typed preferences.
     */
    public static long columnHeight, lastRunVersionCode, firstRunDate;

    // String-type
    public static String dayHours;
    /**
     * Holds the saldo calculation mode read from "prefKeyVypocet", with "all" as the default.
     */
    public static String saldoCalculation;
    public static String imageType;
    public static String userImageUri;
    /**
     * Holds the empty string when no alarm time has been stored.
     */
    public static String alarmSetTime;

    public static boolean isDebug;
    // true when the paid version is unlocked
    public static boolean paidStatus;
    // true once a new custom clock picture has been saved in the settings
    public static boolean customPictureSaved;



    /**
     * The order of the steps matters: the settings are read before the first-run and release-notes
     * checks because those checks use ranBefore and lastRunVersionCode, and the adapter is set
     * before the page and tab listeners are added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d(MyMainActivity, "lifecycle - onCreate");

        // Published before any other work so that fragments created later can reach this activity
        // through the static field.
        instance = this;

        Log.d(MyMainActivity, "Requesting paidStatus from inAppBillingHelper");
        final InAppBillingHelper2 inAppBillingHelper = new InAppBillingHelper2(this);
        // Passes the application context to the billing history query, so the query does not keep
        // a reference to this activity.
        inAppBillingHelper.billingHistory(this.getApplicationContext());

        viewPager = findViewById(R.id.container);

        adView = findViewById(R.id.adView);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        fab4 = findViewById(R.id.fab4);
        fab2Label = findViewById(R.id.fab2textView);
        fab3Label = findViewById(R.id.fab3textView);
        fab4Label = findViewById(R.id.fab4textView);

        // The helper comes from getInstance(), not from a constructor, so the same object is
        // reused.
        helperMethods = HelperMethods.getInstance();

        // hide these FABs on start App
        Log.d(MyMainActivity, "FloatingButtonsHideMain");
        // Page 0 is shown at start, so the FABs start in the same state as onPageSelected(0)
        // leaves them: all hidden, with the secondary ones set to GONE at once and not animated.
        fab1.setVisibility(View.GONE);
        setFloatingButtonsHidden(true);

        // Used below as the Crashlytics user id, so crash reports can be grouped by device.
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(MyMainActivity, "android_id=" + androidId);

        /**
         * *** FIREBASE ***
         */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Trace name example: the concatenation gives "dochazka_RecyclerViewTime".
        recyclerViewTrace = FirebasePerformance.getInstance().newTrace("dochazka" + "_RecyclerViewTime");

        // the device id identifies the user in crash reports
        FirebaseCrashlytics.getInstance().setUserId(androidId);

        /**
         * open the database and run its upgrade from version 1 to 2
         */
        dbHelper = new DatabaseRepository(this);
        // Runs the repository helper's upgrade step directly, from version 1 to 2, on
        // DatabaseRepository's static database each time the activity is created; it comes after
        // the constructor call above.
        DatabaseRepository.openHelper.onUpgrade(DatabaseRepository.database, 1, 2);

        /**
         * SHARED PREFERENCES
         */
        prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // re-read the values whenever a setting changes
        prefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            // Any changed key triggers a full re-read of every setting, not just the one that
            // changed.
            @Override
            public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                // Writes made with apply() in this activity, such as RanBefore and
                // lastRunVersionCode, also pass through this listener and refresh the static
                // fields.
                readSharedPrefValues();
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);

        // load shared preference stored Settings in Global Variables
        readSharedPrefValues();

        /*
          FIRST RUN CHECK - show the intro and remember the date of the 1st launch
         */
        if (!ranBefore) {
            // On a fresh install RanBefore is missing, so readSharedPrefValues sets ranBefore to
            // false and execution reaches this branch.
            Log.d(MyMainActivity, "START - 1st run - zobrazit intro");
            // The intro activity is started on top, and onCreate keeps going underneath it to
            // build the main screen.
            startActivity(new Intent(this, WelcomeActivity.class));
            Log.d(MyMainActivity, "writing date of 1st launch - new user");
            Date date = Calendar.getInstance().getTime();
            long todayEpochTime = date.getTime();
            // Example: a launch at some moment t stores RanBefore=true, the current version code
            // and 1stRunDate=t in milliseconds since the epoch, so this branch does not run on the
            // next launch.
            Write1stLaunchToSharedPref(todayEpochTime);
        }

        int currentVersionCode; // current version code of the Application in system
        // Compared below with the stored lastRunVersionCode to detect an update.
        currentVersionCode = helperMethods.getAppVersion(this); // current version code of the Application in system
        versionName = helperMethods.getAppVersionName(this); // current version name of the Application in system
        // The version name is kept in a static field for use outside onCreate.
        Log.d(MyMainActivity, "START - Release notes detekce - PrefLastVersion=" + lastRunVersionCode + " thisVersion=" + currentVersionCode);

        // release notes are shown once after an update of an already used app
        if (lastRunVersionCode < currentVersionCode && ranBefore.equals(true)){
            // Example: if lastRunVersionCode is 5 and the installed code is 6, the new code 6 is
            // stored first, so the next launch sees 6 against 6 and does not show the notes again.
            // A fresh install stores the current code in Write1stLaunchToSharedPref, so only
            // updates of an app that has already run reach this branch.
            prefsEditor = prefs.edit();
            prefsEditor.putLong("lastRunVersionCode", currentVersionCode);
            prefsEditor.apply();

            // The string resource is a switch for each build: only the exact value "1" turns the
            // notes on, and any other value leaves both flags false even after an update.
            boolean show = getResources().getString(R.string.show_release_notes).equals("1");
            if (show) {
                Log.d(MyMainActivity, "START - Release notes - zobrazit");
                showReleaseNotes = true;
                releaseNotesPending = true;
            }
        }
        else {
            Log.d(MyMainActivity, "START - Release notes - nezobrazit");
        }

        // get Locale of the app and save it into the appLanguage String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, the first entry of the user's locale list is used; only its language
            // code is kept, for example "en" or "cs".
            appLanguage = LocaleList.getDefault().get(0).getLanguage();
            Log.d(MyMainActivity, "Locale detected - appLanguage=" + appLanguage + " displayLanguage=" + LocaleList.getDefault().get(0).getDisplayLanguage());
        } else{
            // Older APIs have no LocaleList, so the single default locale supplies the language
            // code.
            appLanguage = Locale.getDefault().getLanguage();
            Log.d(MyMainActivity, "Locale detected - appLanguage=" + appLanguage + " displayLanguage=" + Locale.getDefault().getDisplayLanguage());
        }

        /**
         * Rate dialog - conditions are days since install, number of launches and days between reminders
         */
        final AppRate rateDialogManager = AppRate.with(this);
        // The rate dialog is allowed only after 10 days from install and 6 launches, and after
        // "later" it waits 2 more days before reminding.
        rateDialogManager.setInstallDays(10);
        rateDialogManager.setLaunchTimes(6);
        rateDialogManager.setRemindInterval(2);
        rateDialogManager.setShowLaterButton(true);
        // Debug mode off means the conditions above are enforced and not bypassed.
        rateDialogManager.setDebug(false);

        // reports the button the user picked to Firebase Analytics
        OnClickButtonListener rateDialogCallback = new OnClickButtonListener() {
            @Override
            public void onClickButton(int option) {
                // Each dialog button maps to one text value. If some other option value arrives,
                // the event is still logged, but with an empty bundle.
                Bundle bundle = new Bundle();

                if (option == DialogInterface.BUTTON_POSITIVE) {
                    bundle.putString("alexRateAppSelected", "user selected rate now");
                }
                if (option == DialogInterface.BUTTON_NEGATIVE) {
                    bundle.putString("alexRateAppSelected", "user selected not");
                }
                if (option == DialogInterface.BUTTON_NEUTRAL) {
                    bundle.putString("alexRateAppSelected", "user selected later");
                }

                // Sent for every button press, so the counts of rate, not and later choices can be
                // compared in Analytics.
                mFirebaseAnalytics.logEvent("rateApp", bundle);
                Log.d(MyMainActivity, "FirebaseAnalytics custom event sent - rateApp");
            }
        };
        rateDialogManager.setOnClickButtonListener(rateDialogCallback);
        // Records this launch for the launch and install-day conditions, so it is called before
        // the condition check on the next line.
        rateDialogManager.monitor();

        // show the dialog if its conditions are met
        AppRate.showRateDialogIfMeetsConditions(this);

        /**
         * *** ACTION BAR ***
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar from the layout replaces the default action bar, so the menu built in
        // onCreateOptionsMenu appears in it.
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Log.d(MyMainActivity, "new SectionsPagerAdapter");
        // adapter returning a fragment for each tab
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // The adapter is assigned before the listeners are added, so the page count and fragments
        // exist when the tabs link to the pager.
        viewPager.setAdapter(sectionsPagerAdapter);
        // With true as the first argument, pages are drawn in reverse order while the transformer
        // is applied.
        viewPager.setPageTransformer(true, new PlainPageTransformer());

        // The tabs are linked to the pager in both directions: the page listener below updates the
        // tab indicator, and the tab listener further down moves the pager.
        TabLayout tabLayout = findViewById(R.id.tabs);

        // listener that gets triggered when user selects other than current fragment using this ViewPager
        ViewPager finalViewPager1 = viewPager;
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {
                Log.d(MyMainActivity, "viewPager - mViewPager.onPageSelected - position=" + position);

                // Stored before the tab update, so code triggered by the selection already sees
                // the new page index.
                currentPage = position;

                // keeps the tab indicator in sync
                super.onPageSelected(position);

                // Page 0 hides the main FAB and, at once, all secondary FABs. Any other page only
                // makes the main FAB visible and leaves the secondary FABs as they were.
                switch (position) {
                    case 0:
                        Log.d(MyMainActivity, "FloatingButtonsHideMain");
                        fab1.setVisibility(View.GONE);
                        setFloatingButtonsHidden(true);
                        break;
                    default:
                        Log.d(MyMainActivity, "FloatingButtonsShowMain");
                        fab1.setVisibility(View.VISIBLE);
                        break;
                }

                // Asks the adapter to refresh its pages after every page change.
                sectionsPagerAdapter.notifyDataSetChanged();
            }
        });

        /**
         * *** TABBED LAYOUT ***
         */
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(finalViewPager1) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(MyMainActivity, "viewPager - tabLayout.addOnTabSelectedListener tab position=" + tab.getPosition());
                // Setting the item fires onPageSelected above, which updates currentPage and the
                // FABs.
                finalViewPager1.setCurrentItem(tab.getPosition());
            }
        });
    }


    /**
     * paidStatus is read only when the menu is built, so a later change of the status shows in the
     * menu only after the menu is created again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        Log.d(MyMainActivity, "onCreateOptionsMenu");

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        if (paidStatus == true){ // hiding PRO-FULL version text
            Log.d(MyMainActivity, "onCreateOptionsMenu - paidStatus=" + paidStatus + " - hiding Get Pro versoion from menu");
            // Only hidden, not removed, so the action_full_version branch in onOptionsItemSelected
            // still exists in code but cannot be reached from a visible item.
            menu.findItem(R.id.action_full_version).setVisible(false);
        }
        else {
            Log.d(MyMainActivity, "onCreateOptionsMenu - paidStatus=" + paidStatus + " - no change in menu");
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Cleared on every destroy, including a recreation after a configuration change; onStart
        // sets it again.
        isStarted = false;
        Log.d(MyMainActivity, "lifecycle - onDestroy - isFinishing()=" + this.isFinishing());

        // the database is closed only when the activity is finishing
        if (this.isFinishing()) {
            Log.d("myTAG-DatabaseRepository", "db repo - closedB");
            // Skipped when the activity is only being recreated, for example on rotation, so the
            // static database stays open for the new instance.
            DatabaseRepository.openHelper.close();
        }

        super.onDestroy();
    }

    /**
     * Returns true for each item it handles; anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        int exportNazevNB = R.id.action_export;
        int importNazevNB = R.id.action_import;
        int FullNazevNB = R.id.action_full_version;

        // item.toString() returns the item title, so an item with an empty title skips all
        // branches and goes to the super call.
        if (item.toString().length() > 0) {
            Log.d(MyMainActivity, "onOptionsItemSelected - user selectd from menu item=" + item.toString());

            /**
             * these 3 actions in menu action bar need TableFragment as start place
             * if other Fragment is current active, then we MUST switch to TableFragment
             */
            if (id == exportNazevNB || id == importNazevNB || id == FullNazevNB) {
                TableFragment fc;
                // The lookup relies on the tag format FragmentPagerAdapter gives its fragments:
                // "android:switcher:" + pager view id + ":" + position.
                Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
                if (f instanceof TableFragment) {
                    Log.d(MyMainActivity, "onOptionsItemSelected - Fragment - current active is FragmentTable - neni nutno prepinat");
                }
                if (f instanceof ClockFragment) {
                    Log.d(MyMainActivity, "onOptionsItemSelected - Fragment - current active is FragmentClock - prepni");
                    // Moves to page 1 with smooth scrolling. getCurrentItem() then returns 1 at
                    // once, so the second lookup below uses the new page's tag.
                    viewPager.setCurrentItem(1, true);

                    Log.d(MyMainActivity, "onOptionsItemSelected - Fragment - prepnuto na FragmentTable pres ViewPager");
                }

                // Looked up again because the current page may have changed on the previous lines.
                Fragment f1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());

                // Each cast requires the page current at this point to hold a TableFragment.
                switch (id) {
                    case R.id.action_export:
                        fc = (TableFragment) f1;
                        fc.menu_export();
                        break;
                    case R.id.action_import:
                        fc = (TableFragment) f1;
                        fc.importBackup();
                        break;
                    case R.id.action_full_version:
                        fc = (TableFragment) f1;
                        fc.ask_for_paid_version(false);
                        break;
                }

                return true;
            }

            // Opens the settings screen. Any change made there reaches the static fields through
            // the preference listener.
            if (id == R.id.action_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            }

            // help dialog
            if (id == R.id.action_help) {
                // The help dialog holds only the inflated layout, with no buttons. It closes on a
                // tap outside it or a tap on its content.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NarrowDialog);
                final LayoutInflater layoutInflater = getLayoutInflater();
                final View dialogview = layoutInflater.inflate(R.layout.dialog_help, null);
                builder.setView(dialogview);

                AlertDialog dialog1 = builder.create();
                // The window exists only after create(), so the rounded background is set after
                // building and before show().
                dialog1.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
                dialog1.setCanceledOnTouchOutside(true);

                // clicking on the dialog content dismisses the Dialog
                dialogview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is created before the listener, so the click handler can
                        // capture the final local dialog1.
                        dialog1.dismiss();
                    }
                });
                dialog1.show();
                return true;
            }

            // about dialog with version and release date
            if (id == R.id.action_about) {

                // These defaults stay in place if the package lookup fails. In that case the
                // version text has no number, and releaseDateStr stays null, so the release line
                // ends in "null".
                String versionInfo = "";
                String releaseDateStr = null;
                String flavor = "";
                // Chooses the flavor text from paidStatus as it is when the dialog opens.
                if (paidStatus){
                    flavor = getString(R.string.flavor_paid);
                }
                else {
                    flavor = getString(R.string.flavor_free);
                }

                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionInfo = pInfo.versionName;

                    // The release date comes from BuildInfo, not from the package manager. It is
                    // formatted as two-digit day, two-digit month and four-digit year, separated
                    // by dots.
                    Date d_releaseDate = BuildInfo.releaseDate;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                    releaseDateStr = sdf.format(d_releaseDate.getTime());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // get verze textview
                String verze_text = getString(R.string.about_verze);
                // Example: if the about_verze text is V and the version name is 1.2, the label
                // reads "V 1.2 " followed by the flavor text.
                versionInfo = verze_text + " " + versionInfo + " " + flavor;

                String release_text = getString(R.string.about_released)+ " " + releaseDateStr;

                final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NarrowDialog);

                // Get the layout inflater
                final LayoutInflater layoutInflater = getLayoutInflater();
                final View dialogview = layoutInflater.inflate(R.layout.dialog_about, null);
                builder.setView(dialogview);

                // version info
                TextView text1 = dialogview.findViewById(R.id.textView_about_version);
                // Both labels are filled before create(), on the view already passed to the
                // builder.
                text1.setText(versionInfo);
                TextView text2 = dialogview.findViewById(R.id.textView_about_released);
                text2.setText(release_text);

                AlertDialog dialog1 = builder.create();
                dialog1.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
                dialog1.setCanceledOnTouchOutside(true);

                // clicking on the dialog content dismisses the Dialog
                dialogview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });
                dialog1.show();

                return true;
            }
        }

        // Reached for the Up button, for items with empty titles and for any id not handled above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * ---------------------------------------------------------------------------------------------------
     * APPLICATION LIFE CYCLE CALLBACKS
     */
    @Override
    public void onStart() {

        // The superclass call runs first, and only then is the static flag set that other classes
        // read.
        super.onStart();
        Log.d(MyMainActivity, "lifecycle - onStart");

        // Set on every start but cleared only in onDestroy, so it stays true while the activity is
        // stopped.
        isStarted = true;
    }


    @Override
    public void onStop(){

        // Only logs; neither isStarted nor any shared state is changed here.
        super.onStop();
        Log.d(MyMainActivity, "lifecycle - onStop");
    }


    /**
     * --------------------------------------------------------------------------------------------
     * M E T H O D S
     */

    // stores the first-run flag, current version code and the date of the 1st launch
    public void Write1stLaunchToSharedPref(long Datum){
        // Called only from the first-run branch of onCreate, with the launch time in milliseconds
        // since the epoch.
        Log.d(MyMainActivity, "Write1stLaunchToSharedPref - todayEpochTime=" + Datum);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("RanBefore", true);
        // Storing the current version code here means a fresh install does not count as an update
        // in the release-notes check.
        prefsEditor.putLong("lastRunVersionCode", helperMethods.getAppVersion(this));
        prefsEditor.putLong("1stRunDate", Datum);
        // apply() writes asynchronously, and the registered listener then reloads the static
        // fields from the new values.
        prefsEditor.apply();
    }


    // hides the secondary FABs and their labels - at once when hidden is true, animated otherwise
    public void setFloatingButtonsHidden(boolean hidden){
        // Both branches end with the secondary FABs hidden. The argument only chooses between
        // hiding them at once (true) and animating them out (false).
        Log.d(MyMainActivity, "FloatingButtonsHideRest");
        // onCreate and the switch to page 0 pass true, so nothing animates during startup or on
        // that page change.
        if (hidden)
        {
            fab2.setVisibility(View.GONE);
            fab2Label.setVisibility(View.GONE);
            fab3.setVisibility(View.GONE);
            fab3Label.setVisibility(View.GONE);
            fab4.setVisibility(View.GONE);
            fab4Label.setVisibility(View.GONE);
        }
        else
        {
            AnimationHelper.fadeOutToBottom(fab2);
            AnimationHelper.fadeOutToBottom(fab2Label);
            AnimationHelper.fadeOutToBottom(fab3);
            AnimationHelper.fadeOutToBottom(fab3Label);
            AnimationHelper.fadeOutToBottom(fab4);
            AnimationHelper.fadeOutToBottom(fab4Label);
        }
    }


    // shows the secondary FABs and their labels, animated
    public void FloatingButtonsShowRest(){
        // Counterpart of the animated branch of setFloatingButtonsHidden, applied to the same six
        // views.
        Log.d(MyMainActivity, "FloatingButtonsShowRest");
        AnimationHelper.fadeInFromBottom(fab2);
        AnimationHelper.fadeInFromBottom(fab2Label);
        AnimationHelper.fadeInFromBottom(fab3);
        AnimationHelper.fadeInFromBottom(fab3Label);
        AnimationHelper.fadeInFromBottom(fab4);
        AnimationHelper.fadeInFromBottom(fab4Label);
    }


    /**
     * reading of user definable Settings
     */
    public void readSharedPrefValues(){
        // Numeric settings are stored as strings and parsed here. A missing key uses the default
        // string, for example "prefKeyBreakMin" missing gives "30" and so 30. A stored value that
        // is not a whole number, such as "" or "7.5", makes parseLong throw NumberFormatException.
        saldo           = Long.parseLong(prefs.getString("prefKeySaldo", "0"));
        vacationDays    = Long.parseLong(prefs.getString("prefKeyDovolena", "25"));
        sickDays        = Long.parseLong(prefs.getString("prefKeySick", "5"));
        breakMinutes    = Long.parseLong(prefs.getString("prefKeyBreakMin", "30"));
        notifAlertMinutes    = Long.parseLong(prefs.getString("prefShowNotifAlertMin", "10"));
        columnHeight    = Long.parseLong(prefs.getString("prefColumnHeight", "1"));
        // Unlike the values above, these two are stored as longs, because the app writes them
        // itself with putLong.
        lastRunVersionCode    = prefs.getLong("lastRunVersionCode", 0);
        // The fixed default applies only until Write1stLaunchToSharedPref stores the real
        // first-launch time.
        firstRunDate    = prefs.getLong("1stRunDate", 1609506061);
        columnHeight = Long.parseLong(prefs.getString("prefColumnHeight", "1"));
        Log.d(MyMainActivity, "sharedPrefReadValues() - Long values : " + " PrefSaldo=" + saldo + " PrefDovolena=" + vacationDays + " PrefSick=" + sickDays + " PrefDayBreakMin=" + breakMinutes + " PrefShowNotifAlertMin=" + notifAlertMinutes + " PrefLastVersion=" + lastRunVersionCode + " Pref1stRunDate=" + firstRunDate + " PrefColumnHeight=" + columnHeight);

        // The string settings are kept as read, with no parsing, so any stored text passes through
        // unchanged.
        saldoCalculation = prefs.getString("prefKeyVypocet", "all");
        // dayHours stays a string here, with "8" as the default.
        dayHours = prefs.getString("prefKeyDayHod", "8"); // day hour definition
        imageType = prefs.getString("prefKeyObrazek", "vector");
        userImageUri = prefs.getString("saved_uri", ""); // default "" means that no user custom Uri exists
        alarmSetTime = prefs.getString("prefAlarmSetTime", "");
        Log.d(MyMainActivity, "sharedPrefReadValues() - String values : PrefSaldoVypocet=" + saldoCalculation + " PrefDayHod=" + dayHours + " PrefObrazek=" + imageType + " PrefUserCustomObrazekPath=" + userImageUri + " PrefAlarmSetTime=" + alarmSetTime);

        // ranBefore defaults to false, and that default is what sends a new install to the intro
        // in onCreate.
        breakStartEnabled    = prefs.getBoolean("prefKeyBreakZapocist", true);
        imageAnimation    = prefs.getBoolean("prefKeyObrazekAnim", true);
        ranBefore    = prefs.getBoolean("RanBefore", false);
        showWeekNumber = prefs.getBoolean("prefShowWeekNumber", true);
        weekendSaldo    = prefs.getBoolean("prefVikendSaldo", false);
        // showNotifAlert defaults to false, so the alert is off until enabled, and
        // notifAlertMinutes above is read either way.
        showNotifAlert     = prefs.getBoolean("prefShowNotifAlert", false);
        Log.d(MyMainActivity, "sharedPrefReadValues() - Boolean values : PrefBreakZapocist=" + breakStartEnabled + " PrefObrazekAnim=" + imageAnimation + " PrefRanBefore=" + ranBefore + " PrefShowWeekNumber=" + showWeekNumber + " PrefVikendSaldo=" + weekendSaldo + " PrefShowNotifAlert=" + showNotifAlert);
    }

}
