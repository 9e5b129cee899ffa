/*
 * Builds the attendance table screen and its summary card. onCreateView reads the distinct months
 * of the pichac table into TableMonthItem cards for the RecyclerView, then walks every day of
 * every month to work out worked minutes, overtime, vacation and sick days through the shared
 * static SaldoState, the static row set and the vacationDays and sickDays lists. Each month's
 * overtime sum is stored in MainActivity.valuesMap, and the shown balance is either the latest
 * month's sum or the sum of all stored months, added to MainActivity.saldo. MainActivity's
 * floating buttons open dialogs for a manual entry, a sick day or a vacation day, and the date and
 * time pickers report back through onDateSet and onTimeSet into the shared dayEditText and
 * timeEditText fields. Backup export copies the database file and shares it through FileProvider,
 * while import overwrites that file with a picked file and clears the cached totals; both run only
 * when MainActivity.paidStatus is set.
 */
package app.table;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AttendanceRecord;
import app.database.DatabaseRepository;
import app.database.TableDayRow;
import app.database.TableMonthItem;
import app.util.AnimationHelper;
import app.util.BillingSetupListener;
import app.util.HelperMethods;
import app.util.InAppBillingHelper2;
import app.util.SaldoState;

import com.android.billingclient.api.BillingClient;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Implements both picker callbacks so the picker dialogs opened by the helper listener classes,
 * which each receive this fragment, can write the chosen date or time straight into the fields of
 * whichever dialog is showing.
 */
public class TableFragment extends Fragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * These statics outlive any one view. rows, vacationDays, sickDays and exportLines are only
     * appended to here, so their contents carry over between onCreateView calls (an import empties
     * vacationDays and sickDays before its rebuild).
     */
    public static TableDayRow lastRow;
    /**
     * Rebuilt on every onCreateView; after a backup import onActivityResult calls
     * notifyDataSetChanged on whichever adapter is current at that moment.
     */
    public static MonthTableAdapter adapter;
    /**
     * A TreeSet keeps rows in the order TableDayRow's natural ordering defines, and a row that
     * compares equal to one already held is not added a second time.
     */
    public static Set<TableDayRow> rows = new TreeSet<>();
    /**
     * Month cards in the order the month query returns them, newest month first; replaced as a
     * whole on each onCreateView.
     */
    public static ArrayList<TableMonthItem> monthItems;
    /**
     * Holds whole record strings, not plain dates, so the contains check below can only skip a
     * record whose text matches exactly.
     */
    public static List<String> vacationDays = new ArrayList<>();
    public static List<String> sickDays = new ArrayList<>();
    public static ArrayList<String> exportLines = new ArrayList<>();
    /**
     * Incremented together with each add to vacationDays, but the remaining-days figures below are
     * worked out from the list sizes, not from these counters.
     */
    public static int vacationCount = 0;
    public static int sickDayCount = 0;

    public static String pendingManualDate;
    public static String pendingVacationDate, pendingSickDayDate, pendingManualTime;

    /**
     * Summary card value views, filled once at the end of onCreateView from MainActivity settings
     * and the SaldoState results.
     */
    public TextView saldoPreviousValue, saldoVTabLabel, saldoVTabValue, saldoTotalValue, vacationPreviousValue, vacationTotalValue, sickPreviousValue, sickTotalValue;
    /**
     * Boxed Boolean that is null until onCreateView sets it to false; each floating button click
     * flips it and passes it to AnimationHelper.rotateIcon.
     */
    public Boolean floatingOpen;
    public RecyclerView recyclerView;
    public TextView emptyText;
    /**
     * Static so the snackbar calls in the permission, export and import paths always anchor to the
     * most recently inflated layout.
     */
    public static View rootView;
    public Context context;
    public HelperMethods helper;
    public ImageView releaseNotesCancel;
    /**
     * Set only when the main floating button is clicked; the three action buttons rotate this
     * remembered view rather than themselves.
     */
    public View floatingView;
    /**
     * Shared by all three dialogs: each dialog points dayEditText at its own field, while
     * timeEditText is assigned only by the manual-entry dialog and stays null until that dialog
     * has opened once.
     */
    public EditText dayEditText, timeEditText;

    /**
     * Inflates the layout, loads month cards, runs the whole balance calculation for every month,
     * wires the floating buttons and fills the summary card; all of this runs again each time the
     * view is recreated.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        Log.d("myTAG-FragmentTable", "onCreateView");

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_table, container, false);
        // The activity serves as context for the dialogs built later in menu_add_manual_entry and
        // the two day-only dialogs.
        context = getActivity();
        helper = HelperMethods.getInstance();
        emptyText = rootView.findViewById(R.id.Total_insertSomeData);

        final ImageView ImgSaldo = rootView.findViewById(R.id.Total_imageSaldo);
        final TextView Nadpis1 = rootView.findViewById(R.id.Total_saldoNadpis);
        final TextView TextView_SaldoPuvodniLabel = rootView.findViewById(R.id.Total_saldoPuvodni);
        saldoPreviousValue = rootView.findViewById(R.id.Total_saldoPuvodniValue);
        saldoVTabLabel = rootView.findViewById(R.id.Total_saldoVTab);
        saldoVTabValue = rootView.findViewById(R.id.Total_saldoVTabValue);
        final TextView TextView_CelkovySaldoLabel = rootView.findViewById(R.id.Total_saldoCelkem);
        saldoTotalValue = rootView.findViewById(R.id.Total_saldoCelkemValue);
        final ImageView ImgDovolena = rootView.findViewById(R.id.Total_imageDovolena);
        final TextView Nadpis2 = rootView.findViewById(R.id.Total_dovolenaNadpis);
        final TextView Dovolena_Label1 = rootView.findViewById(R.id.Total_dovolenaPuvodni);
        vacationPreviousValue = rootView.findViewById(R.id.Total_dovolenaPuvodniValue);
        final TextView Dovolena_Label2 = rootView.findViewById(R.id.Total_dovolenaCelkem);
        vacationTotalValue = rootView.findViewById(R.id.Total_dovolenaCelkemValue);
        final ImageView ImgSick = rootView.findViewById(R.id.Total_imageSick);
        final TextView Nadpis3 = rootView.findViewById(R.id.Total_sickNadpis);
        final TextView Sick_Label1 = rootView.findViewById(R.id.Total_sickPuvodni);
        sickPreviousValue = rootView.findViewById(R.id.Total_sickPuvodniValue);
        final TextView Sick_Label2 = rootView.findViewById(R.id.Total_sickCelkem);
        sickTotalValue = rootView.findViewById(R.id.Total_sickCelkemValue);

        final View cardReleaseNotes = rootView.findViewById(R.id.cardReleaseNotes);
        releaseNotesCancel = rootView.findViewById(R.id.ReleaseNotes_ImageViewCancel);

        // load shared preference values
        MainActivity.instance.readSharedPrefValues();

        // Must run after the month query only in the sense that its visibility is switched below;
        // the layout manager has to be set before an adapter can lay out rows.
        recyclerView = rootView.findViewById(R.id.Total_recycler_view);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Vertical list that is not reversed, so cards appear in the order of monthItems, newest
        // month on top.
        recyclerView.setLayoutManager(layoutManager);

        //---- go throw dB dates and save months (SELECT DISTINCT datum) to list and create month items for adapter dataset
        ArrayList<TableMonthItem> monthRowsList = new ArrayList<>();
        // Filled from the month query below through a cast, so it shares the list object returned
        // by readDates.
        ArrayList<AttendanceRecord> pichackyUniqueMonths;
        Log.d("myTAG-DatabaseRepository", "db repo - getUniqueYears");
        // open is called before each raw query, so every query below runs against a
        // DatabaseRepository.database that has been opened just before.
        MainActivity.dbHelper.open();
        Log.d("myTAG-DatabaseHandler", "dB - UniqueYears - SELECT DISTINCT datum FROM (SELECT *, substr(dateTime, 0, 5) datum FROM pichac) ORDER BY dateTime");
        List<AttendanceRecord> pichackyUniqueYear = DatabaseRepository.openHelper.readDates(DatabaseRepository.database.rawQuery("SELECT DISTINCT datum FROM (SELECT *, substr(dateTime, 0, 5) datum FROM pichac) ORDER BY dateTime", null));
        Log.d("myTAG-DatabaseHandler", "dB - UniqueYears - result size=" + pichackyUniqueYear.size());
        Log.d("myTAG-FragmentTable", "getDataSet() - pichackyUniqueYear=" + pichackyUniqueYear.size());
        for (AttendanceRecord pichacky : pichackyUniqueYear) {
            Log.d("myTAG-FragmentTable", "getDataSet() - Loop po years - " + pichacky.dateTime);
        }


        Log.d("myTAG-DatabaseRepository", "db repo - getUniqueMonths");
        MainActivity.dbHelper.open();
        Log.d("myTAG-DatabaseHandler", "dB - UniqueMonths - SELECT DISTINCT datum FROM (SELECT *, substr(dateTime, 0, 8) datum FROM pichac) ORDER BY dateTime DESC");
        // Yields one result per distinct month prefix of dateTime, newest first; its dateTime
        // field later serves as the month key and is parsed with the yyyy-MM pattern.
        List<AttendanceRecord> pichackyUniqueMonth = DatabaseRepository.openHelper.readDates(DatabaseRepository.database.rawQuery("SELECT DISTINCT datum FROM (SELECT *, substr(dateTime, 0, 8) datum FROM pichac) ORDER BY dateTime DESC", null));
        // The cast requires readDates to return an ArrayList; any other List type throws
        // ClassCastException here.
        pichackyUniqueMonths = (ArrayList<AttendanceRecord>) pichackyUniqueMonth;
        Log.d("myTAG-DatabaseHandler", "dB - UniqueMonths - result size=" + pichackyUniqueMonths.size());

        Log.d("myTAG-FragmentTable", "getDataSet() - pichackyUniqueMonths=" + pichackyUniqueMonths.size());

        // With no months, the empty-state text replaces the list; the adapter below is still
        // created, just with an empty list.
        if (pichackyUniqueMonths.size() > 0) {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // loop throw date (months) and add to monthRows
            for (AttendanceRecord pichacky : pichackyUniqueMonths) {
                // The month key stays untouched for queries and for valuesMap, while only the
                // derived label is changed for display.
                String dateMonthPichacky = pichacky.dateTime;
                // A key such as 2017-08 is parsed with yyyy-MM and printed with MMMM yyyy, giving
                // the full month name followed by the year.
                String formattedDate = helper.reformatDate(dateMonthPichacky, "yyyy-MM", "MMMM yyyy");


                // Czech and Slovak month names are passed through formatCzechMonth before the
                // capital letter is applied.
                if (MainActivity.appLanguage.equals("cs") || MainActivity.appLanguage.equals("sk")) {
                    formattedDate = helper.formatCzechMonth(getContext(), formattedDate);
                }

                // Upper-cases just the first character, so a label such as "august 2017" becomes
                // "August 2017" while the rest keeps its case.
                formattedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1);

                Log.d("myTAG-FragmentTable", "getDataSet() - creating new FragmentTableOneMonth - karta " + dateMonthPichacky + " " + formattedDate);
                // Each card pairs the raw key used for lookups with the label shown to the user.
                monthRowsList.add(new TableMonthItem(dateMonthPichacky, formattedDate));
            } //--- for loop
        } else {
            // empty state - no data
            Log.d("myTAG-FragmentTable", "no data - hiding recycler view");
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // Replaces the static list outright, so the calculation loop and the adapter both work on
        // the months just read.
        monthItems = monthRowsList;

        Log.d("myTAG-FragmentTable", "adapter list pro Recycler view - polozek=" + monthItems.size());
        // The adapter receives this fragment as well as the activity, so its cards can call back
        // into it.
        adapter = new MonthTableAdapter(monthItems, getActivity(), this);
        recyclerView.setAdapter(adapter);


        //show ReleaseNotes until Cancel clicked
        if (MainActivity.releaseNotesPending) {
            // The card stays visible on every view rebuild until the cancel icon clears the
            // MainActivity flag.
            cardReleaseNotes.setVisibility(View.VISIBLE);
            releaseNotesCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardReleaseNotes.setVisibility(View.GONE);
                    MainActivity.releaseNotesPending = false;
                }
            });
        }

        //---- preload rest of fragment while waiting to RecycleView to finish layout
        // OnlayoutFinished listener
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Fires after the first layout pass of the list, which ends the recyclerViewTrace
            // measurement started below.
            @Override
            public void onGlobalLayout() {
                Log.d("myTAG-FragmentTable", "RecyclerView is finished - layout done");

                MainActivity.recyclerViewTrace.stop();
                // Removing the listener here keeps later layout passes, such as scrolling or data
                // changes, from calling stop again.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Layout runs only after onCreateView returns, so this start always comes before the
        // listener above stops the trace. The listener removes itself, so the stop runs once.
        MainActivity.recyclerViewTrace.start();

        //@formatter:off
        //=======================================================================================
        //====== START  ==============================
        //@formatter:on
        // vypocet salda, dovolene a sickday

        HelperMethods hM= HelperMethods.getInstance();

        // Only an alias of monthItems, so the loop below walks the same cards the adapter shows.
        ArrayList<TableMonthItem> monthCalcData = monthItems;
        Context ctx = getContext();
        Log.d("myTAG-TotalCalculation", "CountSaldo - start");
        // === loop pres mesice
        for (int i = 0; i < monthCalcData.size(); i++) {
            // The raw month key, in the same yyyy-MM form used for the day query and as the
            // valuesMap key.
            String m_monthKey = monthCalcData.get(i).monthKey;
            Log.d("myTAG-TotalCalculation", "---------------------------------------- mesic loop -- " + i + " mesic " + m_monthKey + " " + monthCalcData.get(i).monthLabel);



            Log.d("myTAG-TotalCalculation", "cast 1 - loop pres data a insert do odchodyArray");

            //----- unikatni dny v mesici by substr()

            Log.d("myTAG-DatabaseRepository", "db repo - getUniqueDaysInMonth");
            MainActivity.dbHelper.open();
            // Selects the distinct day prefixes, each ten characters long in yyyy-MM-dd form, of
            // all records whose month prefix matches.
            String uniqueDaysQuery = "SELECT DISTINCT datum FROM (SELECT *, substr(dateTime, 0, 11) datum FROM pichac WHERE substr(dateTime, 0, 8) LIKE ?) ORDER BY dateTime";
            Log.d("myTAG-DatabaseHandler", "dB - UniqueDaysInMonth - " + uniqueDaysQuery);
            // The month key is wrapped in percent signs, so for 2017-08 the bound pattern is
            // %2017-08%.
            List<AttendanceRecord> pichackyUniqueDate = DatabaseRepository.openHelper.readDates(DatabaseRepository.database.rawQuery(uniqueDaysQuery, new String[]{"%" + m_monthKey + "%"}));
            Log.d("myTAG-DatabaseHandler", "dB - UniqueDaysInMonth - result size=" + pichackyUniqueDate.size());


            int PocetUniqueDen = pichackyUniqueDate.size();
            Log.d("myTAG-TotalCalculation", "PocetUniqueDen=" + PocetUniqueDen);
            // Collects overtime only from days with exactly two or four records; one-record,
            // three-record and longer days add nothing.
            long MonthTotalSaldo = 0;

            if (PocetUniqueDen != 0) {
                // loop pres dny
                for (AttendanceRecord pichacky : pichackyUniqueDate) {
                    // SaldoState is static and shared by every day, so the minutes and the record
                    // array are reset first; otherwise a one-record day would show the previous
                    // day's figures, and the null scan below would run into older records.
                    SaldoState.dayMinutes = 0;
                    SaldoState.overtimeMinutes = 0;
                    Arrays.fill(SaldoState.dayRecords, null);
                    // Cuts the day's date down to its first ten characters for getDay, the label
                    // and the row key.
                    String m_dayKey = pichacky.dateTime.substring(0, 10); // cisti datum 2017-08-31 vynechava cas 10.53
                    Log.d("myTAG-TotalCalculation", "--------------------------- day loop -- " + m_dayKey);

                    //----- loop pres zaznamy za jeden den - vyplneni state zaznamu pro dalsi zpracovani
                    ArrayList<AttendanceRecord> listInsertFiltered = MainActivity.dbHelper.getDay(m_dayKey);

                    // The record count picks which branch below works out the day's minutes.
                    int pocetZaznamu_denDnes = listInsertFiltered.size();
                    Log.d("myTAG-TotalCalculation", m_dayKey + " - ve dni zaznamu=" + listInsertFiltered.size());
                    int counter = 0;
                    // After this loop currentRecord and recordNote hold the day's last record,
                    // which the single-record branch and the row built later rely on.
                    for (AttendanceRecord odchody : listInsertFiltered) {
                        SaldoState.currentRecord = odchody.dateTime;
                        SaldoState.recordNote = odchody.note;

                        Log.d("myTAG-TotalCalculation", "-- in-day loop -- " + SaldoState.currentRecord + " " + SaldoState.recordNote);
                        // Records fill dayRecords from index zero in the order getDay returns
                        // them; the rest stay null from the fill above.
                        SaldoState.dayRecords[counter++] = SaldoState.currentRecord;
                    }

                    //----- kontrola dat - jestli uzivatel neudelal chybu a pridal dovolenou nebo SickDay a zaroven normalni pruchod
                    if (listInsertFiltered.size() > 1) {
                        // kontrola jestli je mezi vstupy Dovolena nebo SickDay, hledani konci prvnim prazdnym zaznamem
                        boolean vstupObsahujeDovolenou_nebo_sickDay = false;
                        // The scan stops at the first null, which marks the end of this day's
                        // records thanks to the reset at the start of the day.
                        for (String form_odchod : SaldoState.dayRecords) {
                            if (form_odchod == null) {
                                break;
                            }
                            Log.d("myTAG-HelperMethods", "ArrayContains() - checking array " + form_odchod);
                            // A record counts as a vacation or sick day when its text contains a D
                            // or an S anywhere.
                            if (form_odchod.contains("D") || form_odchod.contains("S")) {
                                vstupObsahujeDovolenou_nebo_sickDay = true;
                                break;
                            }
                        }
                        //----- den obsahuje chybu - smazat zaznamy dne
                        if (vstupObsahujeDovolenou_nebo_sickDay) {
                            Log.e("myTAG-TotalCalculation", "ERROR - kontrola dat - den obsahuje Dovolenou nebo SickDay a zaroven normalni pruchod !!!");
                            // The deleted day gets no row and adds nothing to the totals.
                            MainActivity.dbHelper.deleteDay(pichacky.dateTime.substring(0, 10));
                            // Skips straight to the next day, so the deleted day gets no row and
                            // adds nothing to MonthTotalSaldo.
                            continue;
                        }
                    }

                    //----- nastaveni pro cas
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    // Cleared so that each branch below fills only the slots it uses and the row
                    // shows empty text for the others.
                    SaldoState.firstTime = "";
                    SaldoState.secondTime = "";
                    SaldoState.thirdTime = "";
                    SaldoState.fourthTime = "";


                    //----- priprava dat - formatovano filtered
                    String RecordDate_customFormat = hM.reformatDate(m_dayKey, "yyyy-MM-dd", "d.MM.");

                    //----- priprava dat - den v tydnu
                    Calendar cal = Calendar.getInstance();
                    // Parses the day key back into a Calendar to get the weekday; on a
                    // ParseException the Calendar keeps the current moment, so the weekday becomes
                    // today's.
                    try {
                        SimpleDateFormat sdfUS = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        cal.setTime(sdfUS.parse(m_dayKey));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String RecordDate_denTydne;
                    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // 1 = Sunday, 2 = Monday, , 3,4,5,6,7
                    // Czech and Slovak use string resources for the weekday; every other language
                    // formats the day with the default locale.
                    if (MainActivity.appLanguage.equals("cs") || MainActivity.appLanguage.equals("sk")) {

                        switch (dayOfWeek) {
                            case 1:
                                RecordDate_denTydne = ctx.getString(R.string.ned);
                                break;
                            case 2:
                                RecordDate_denTydne = ctx.getString(R.string.pon);
                                break;
                            case 3:
                                RecordDate_denTydne = ctx.getString(R.string.ute);
                                break;
                            case 4:
                                RecordDate_denTydne = ctx.getString(R.string.str);
                                break;
                            case 5:
                                RecordDate_denTydne = ctx.getString(R.string.ctv);
                                break;
                            case 6:
                                RecordDate_denTydne = ctx.getString(R.string.pat);
                                break;
                            case 7:
                                RecordDate_denTydne = ctx.getString(R.string.sob);
                                break;
                            default:
                                RecordDate_denTydne = "";
                        }
                        Log.d("myTAG-HelperMethods", "czDayWeek - input=" + dayOfWeek + " output=" + RecordDate_denTydne);
                    } else {
                        // English
                        SimpleDateFormat sdf2 = new SimpleDateFormat("EE");
                        // Uses the EE pattern in the default locale, giving a short day name such
                        // as Thu.
                        String day = sdf2.format(cal.getTime()); // Thu
                        String first = day.substring(0, 1).toUpperCase(); // T
                        String rest = day.substring(1); // hu
                        RecordDate_denTydne = first + rest; // Thu
                    }

                    Log.d("myTAG-TotalCalculation", "dayOfWeek=" + dayOfWeek + " RecordDate_denTydne=" + RecordDate_denTydne);


                    //@formatter:off
                    //======================================================================================================================
                    //======  ROZDELENI - 1 zaznam / 2 zaznamy / 3 zaznamy / 4 zaznamy na jeden datum  ==============================
                    //@formatter:on
                    Log.d("myTAG-TotalCalculation", "cast 2 - rozdeleni podle poctu zaznamu ve dni a vypocet saldo ve dni ..");


                    // get current year to compare with dovolena days and update only for current year
                    String currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

                    // A single record is a vacation day, a sick day or a lone clock time;
                    // dayMinutes and overtimeMinutes stay at zero from the reset, so the row shows
                    // no worked time.
                    if (pocetZaznamu_denDnes == 1) {

                        //1 zaznam je dovolena/SickDay nebo jeden zaznam
                        if (SaldoState.currentRecord.contains("D")) {
                            Log.d("myTAG-TotalCalculation", SaldoState.currentRecord + " je dovolena");
                            // Skips the record when the static list already holds it, which
                            // happens when the view is rebuilt, or when its first four characters
                            // are not the current year, so only this year's days count toward the
                            // remaining totals.
                            if (vacationDays.contains(SaldoState.currentRecord) || !SaldoState.currentRecord.substring(0, 4).equals(currentYear)) {
                                // skip adding to list
                                Log.d("myTAG-TotalCalculation", "1 zaznam ve dni - Dovolena " + SaldoState.currentRecord + " nepridano do listu protoze den uz tam byl - size=" + vacationDays.size());
                            } else {
                                vacationDays.add(SaldoState.currentRecord);
                                // Counted only together with a new list entry, so repeated
                                // rebuilds do not raise it for the same record.
                                vacationCount++;
                                Log.d("myTAG-TotalCalculation", "1 zaznam ve dni - DovolenaDaysList pridano " + SaldoState.currentRecord + " vybrano dni " + vacationDays.size());
                            }
                        } else if (SaldoState.currentRecord.contains("S")) {
                            Log.d("myTAG-TotalCalculation", SaldoState.currentRecord + " je SickDay");
                            // Same rule as for vacation days: no duplicate record text and only
                            // records from the current year.
                            if (sickDays.contains(SaldoState.currentRecord) || !SaldoState.currentRecord.substring(0, 4).equals(currentYear)) {
                                // skip adding to list
                                Log.d("myTAG-TotalCalculation", "1 zaznam ve dni - SickDay " + SaldoState.currentRecord + " nepridano do listu protoze den uz tam byl - size=" + sickDays.size());

                            } else {
                                sickDays.add(SaldoState.currentRecord);
                                sickDayCount++;
                                Log.d("myTAG-TotalCalculation", "1 zaznam ve dni - SickDaysList pridano " + SaldoState.currentRecord + " vybrano dni " + sickDays.size());
                            }
                        } else {
                            // A plain one-record day shows its single record as the first time and
                            // computes nothing.
                            SaldoState.firstTime = SaldoState.dayRecords[0];
                        }

                        Log.d("myTAG-TotalCalculation", "1 zaznam ve dni " + m_dayKey + " žadny vypocet");
                    }

                    //@formatter:off
                    //======================================================================================================================
                    //======  2 zaznamy casu pro jeden datum -   ==============================
                    //@formatter:on
                    if (pocetZaznamu_denDnes == 2) {

                        //----- ziskani casu jako Date()
                        Date parsedDate_start = null;
                        // Two records are treated as arrival and departure, stored in the first
                        // and fourth time slots, with the middle two left empty.
                        Date parsedDate_end = null;
                        SaldoState.firstTime = SaldoState.dayRecords[0];
                        SaldoState.fourthTime = SaldoState.dayRecords[1];

                        try {
                            // Characters 11 to 16 of the record are the HH:mm part after the date,
                            // which is the only part parsed.
                            parsedDate_start = sdf.parse(SaldoState.firstTime.substring(11, 16)); // konvertuje jenom cas
                            parsedDate_end = sdf.parse(SaldoState.fourthTime.substring(11, 16));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.e("myTAG-TotalCalculation", "ERROR parsing String / Date " + e.getMessage());
                        }

                        // Both times are parsed onto the same day, so the difference is plain
                        // minutes: 07:30 to 16:00 gives 510; a departure earlier than the arrival
                        // gives a negative result.
                        SaldoState.dayMinutes = (parsedDate_end.getTime() - parsedDate_start.getTime()) / (60 * 1000);

                        // odecist pauzu u dne delsiho nez 6 hodin
                        if (MainActivity.breakStartEnabled) {
                            // Only days longer than 360 minutes lose the pause; a day of exactly
                            // 360 keeps it. With breakMinutes 30, 510 becomes 480.
                            if (SaldoState.dayMinutes > 360) {
                                SaldoState.dayMinutes = SaldoState.dayMinutes - MainActivity.breakMinutes;
                            }
                        }

                        // Overtime is worked time minus the daily target from parseTimeToMinutes;
                        // with a target of 480, a 510-minute day less a 30-minute pause gives 480
                        // worked and 0 overtime.
                        SaldoState.overtimeMinutes = SaldoState.dayMinutes - hM.parseTimeToMinutes(MainActivity.dayHours);

                        //-- o vikendu se cely odpracovany cas pocita jako prescas
                        if (MainActivity.weekendSaldo) {
                            // With weekendSaldo on, Saturday (7) and Sunday (1) count the whole
                            // worked time as overtime instead of the difference from the target.
                            if ((dayOfWeek == 7) || (dayOfWeek == 1)) {
                                SaldoState.overtimeMinutes = SaldoState.dayMinutes;
                            }
                        }

                        Log.d("myTAG-TotalCalculation", "2 zaznamy ve dni " + m_dayKey + " SaldoDayMinutes=" + SaldoState.dayMinutes + " SaldoDayMinutesPrescas=" + SaldoState.overtimeMinutes);
                    }
                    //@formatter:off
                    //======================================================================================================================
                    //======  3 zaznamy casu pro jeden datum  ==============================
                    //@formatter:on
                    if (pocetZaznamu_denDnes == 3) {
                        // Three records are only shown in the first three slots; no minutes are
                        // computed, and the day adds nothing to the month total.
                        SaldoState.firstTime = SaldoState.dayRecords[0];
                        SaldoState.secondTime = SaldoState.dayRecords[1];
                        SaldoState.thirdTime = SaldoState.dayRecords[2];

                        Log.d("myTAG-TotalCalculation", "3 zaznamy ve dni " + m_dayKey + " žadny vypocet");
                    }

                    //@formatter:off
                    //======================================================================================================================
                    //======  4 zaznamy casu pro jeden datum ==============================
                    //@formatter:on
                    if (pocetZaznamu_denDnes == 4) {

                        //----- ziskani casu jako Date()
                        Date parsedDate_start = null;
                        // Four records are read as arrival, start of pause, end of pause and
                        // departure, in that order.
                        Date parsedDate_firstEnd = null;
                        Date parsedDate_secondStart = null;
                        Date parsedDate_end = null;

                        SaldoState.firstTime = SaldoState.dayRecords[0];
                        SaldoState.secondTime = SaldoState.dayRecords[1];
                        SaldoState.thirdTime = SaldoState.dayRecords[2];
                        SaldoState.fourthTime = SaldoState.dayRecords[3];

                        // A ParseException here leaves the matching Date null, and the minute
                        // arithmetic below then uses it.
                        try {
                            parsedDate_start = sdf.parse(SaldoState.firstTime.substring(11, 16)); // konvertuje jenom cas
                            parsedDate_firstEnd = sdf.parse(SaldoState.secondTime.substring(11, 16));
                            parsedDate_secondStart = sdf.parse(SaldoState.thirdTime.substring(11, 16));
                            parsedDate_end = sdf.parse(SaldoState.fourthTime.substring(11, 16));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.e("myTAG-TotalCalculation", "ERROR parsing String / Date " + e.getMessage());
                        }

                        //-- pri 4 zaznamech se odecita realna delka pauzy, nejmene vsak pauza z nastaveni
                        long obedNaklad = (parsedDate_secondStart.getTime() - parsedDate_firstEnd.getTime()) / (60 * 1000);

                        //-- pokud je pauza v zaznamech vetsi nez nastavena pauza v nastaveni - spocita realnou pauzu
                        if (obedNaklad > MainActivity.breakMinutes) {
                            // The pause is the gap between the second and third records: 11:30 to
                            // 12:15 is 45 minutes, and with a 30-minute setting the full 45 is
                            // used.
                            Log.d("myTAG-TotalCalculation", "4 zaznamy ve dni " + m_dayKey + " - pauza je delsi nez nastavena, odectu realnou delku pauzy");
                            SaldoState.pauseMinutes = obedNaklad; // odecte realnou delku obeda
                        }

                        //-- pokud je pauza v zaznamech mensi nez nastavena pauza v nastaveni - spocita pauzu v nastavene delce
                        if (!(obedNaklad > MainActivity.breakMinutes)) {
                            // The two conditions are exact opposites, so exactly one runs; a
                            // 20-minute gap with a 30-minute setting subtracts 30.
                            Log.d("myTAG-TotalCalculation", "4 zaznamy ve dni " + m_dayKey + " - pauza je kratsi nez nastavena, odectu nastavenou delku pauzy");
                            SaldoState.pauseMinutes = MainActivity.breakMinutes; // odecte nastavenou delku obeda
                        }

                        // overtime sum
                        SaldoState.dayMinutes = (parsedDate_end.getTime() - parsedDate_start.getTime()) / (60 * 1000);
                        // Unlike the two-record case, the pause is subtracted whatever
                        // breakStartEnabled says: 07:00 to 16:00 is 540, minus a 45-minute pause
                        // gives 495 worked minutes.
                        SaldoState.dayMinutes = SaldoState.dayMinutes - SaldoState.pauseMinutes;
                        // Continuing the example, 495 worked minutes against a target of 480
                        // leaves 15 overtime minutes.
                        SaldoState.overtimeMinutes = SaldoState.dayMinutes - hM.parseTimeToMinutes(MainActivity.dayHours);

                        //-- o vikendu se cely odpracovany cas pocita jako prescas
                        if (MainActivity.weekendSaldo) {
                            if ((dayOfWeek == 7) || (dayOfWeek == 1)) {
                                SaldoState.overtimeMinutes = SaldoState.dayMinutes;
                            }
                        }

                        Log.d("myTAG-TotalCalculation", "4 zaznamy ve dni " + m_dayKey + "  SaldoDayMinutes=" + SaldoState.dayMinutes + " SaldoDayMinutesPrescas=" + SaldoState.overtimeMinutes);
                    }
                    //@formatter:off
                    //======================================================================================================================
                    //======  chyba podminky - vic nez 4 den  ==============================
                    //@formatter:on
                    if (pocetZaznamu_denDnes > 4) {
                        // Days with more than four records get no times and zero minutes, but a
                        // row is still built for them below.
                        Log.d("myTAG-TotalCalculation", "ERROR pocet zaznamu vic nez 4");
                    }

                    //@formatter:off
                    //======================================================================================================================
                    //======  vypocet celkem za mesic  ==============================
                    //@formatter:on
                    Log.d("myTAG-TotalCalculation", "cast 3 - vypocet celkem prescas za mesic ..");

                    // v pripade 2 zaznamu ve dni
                    if (pocetZaznamu_denDnes == 2) {
                        // Adds the day's overtime, which may be negative, so short days lower the
                        // month total.
                        MonthTotalSaldo += SaldoState.overtimeMinutes;
                    }

                    // v pripade 4 zaznamu ve dni
                    if (pocetZaznamu_denDnes == 4) {
                        MonthTotalSaldo += SaldoState.overtimeMinutes;
                    }


                    //formatting values and insert to Collection
                    String zapracovane = hM.formatDuration(SaldoState.dayMinutes, false);
                    // The overtime text is formatted with the second flag set to true, the same
                    // call used for every balance on the summary card.
                    String prescas = hM.formatDuration(SaldoState.overtimeMinutes, true);

                    Log.d("myTAG-TotalCalculation", "konec - radek vysledek : "
                            + SaldoState.currentRecord + " / " + m_dayKey + " / " + RecordDate_customFormat + " / " + RecordDate_denTydne + " / "
                            + SaldoState.firstTime + " / " + SaldoState.secondTime + " / " + SaldoState.thirdTime + " / " + SaldoState.fourthTime + " / "
                            + zapracovane + " / " + prescas + " / " + SaldoState.overtimeMinutes + " / " + SaldoState.recordNote);

                    //----- vlozeni jedno radku pomoci POJO

                    lastRow = new TableDayRow(SaldoState.currentRecord, m_dayKey, RecordDate_customFormat, RecordDate_denTydne,
                            SaldoState.firstTime, SaldoState.secondTime, SaldoState.thirdTime, SaldoState.fourthTime,
                            zapracovane, prescas, SaldoState.overtimeMinutes, SaldoState.recordNote);
                    // Every day that reaches this point gets a row, whatever its record count; the
                    // set is static, so rows from earlier onCreateView calls stay in it.
                    rows.add(lastRow);
                    Log.d("myTAG-TotalCalculation", "konec - vytvoreni POJO FragmentTableOneRow " + m_dayKey + " POJO count=" + TableDayRow.instanceCount + " a pridani do Collection TreeSet size=" + rows.size());
                } // konec loop pres jednotlive dny v mesici

                //PocetUniqueDen=0
            } else {
                Log.d("myTAG-TotalCalculation", "pocetUnigue days is 0");
            } //---- end - kontrola pocetUniqDen = 0


            //@formatter:off
            //======================================================================================================================
            //======  vypocet celkovych hodnot - saldo, Dovolena, SickDay  ==============================
            //@formatter:on
            Log.d("myTAG-TotalCalculation", "cast 4 - vypocet celkovych hodnot - salda, dovolena, sickday ..");

            //---- zjisti jestli uz existuje v hashmap dane mesic
            if (!MainActivity.valuesMap.containsKey(m_monthKey)) {
                Log.d("myTAG-TotalCalculation", "saldoMonthlist - vkladam " + m_monthKey + " " + MonthTotalSaldo);
                // Whichever of the three branches runs, the map ends up holding this month's
                // total; months that are no longer in the database keep their old value.
                MainActivity.valuesMap.put(m_monthKey, MonthTotalSaldo);
            } else if (MainActivity.valuesMap.get(m_monthKey) == MonthTotalSaldo) {
                // The map returns a Long, which is unboxed for the comparison with the long total,
                // so values are compared rather than object identity.
                Log.d("myTAG-TotalCalculation", "saldoMonthlist - skip - uz existuje se stejnym obsahem " + m_monthKey + " " + MonthTotalSaldo);

            } else {
                Log.d("myTAG-TotalCalculation", "saldoMonthlist - upravuji " + m_monthKey + " " + MonthTotalSaldo);
                MainActivity.valuesMap.put(m_monthKey, MonthTotalSaldo);

            }
        } //--- for loop pres mesicni karty

        // variant A - v nastaveni je vypocet saldo jen za posledni mesic
        // variant B - v nastaveni je vypocet saldo za vsechny mesice
        if (MainActivity.saldoCalculation.equals("one")) {
            // An empty map leaves SaldoState.monthSaldo and totalSaldo with whatever values they
            // already held.
            if (MainActivity.valuesMap.size() > 0) {
                Set<String> monthsKeys = MainActivity.valuesMap.keySet();
                // Sorting the keys as yyyy-MM strings puts the latest month last, so last() picks
                // the most recent month.
                TreeSet<String> monthKeysTreeSet = new TreeSet<>(monthsKeys);

                SaldoState.monthSaldo =  MainActivity.valuesMap.get(monthKeysTreeSet.last());
                // The one-month mode adds only that month's overtime to the starting balance from
                // the settings.
                SaldoState.totalSaldo = MainActivity.saldo + SaldoState.monthSaldo;
                Log.d("myTAG-TotalCalculation", "Cas - v settings je vypocet jen za posledni mesic= "+monthKeysTreeSet.last()+ " - zustatek=" + SaldoState.monthSaldo);
            } else {
                //==== nema kam pricist
                Log.d("myTAG-TotalCalculation", "Cas - v settings je vypocet jen za posledni mesic - ale zatim nejsou zadna data nebo po startu app");

            }
        }

        //secist salda vsech mesicu
        else {
            // Sums every month stored in valuesMap, including months kept from earlier loads.
            SaldoState.monthSaldo = 0;
            // Iteration order of the map does not matter here because the values are only summed.
            for (Map.Entry<String, Long> m : MainActivity.valuesMap.entrySet())
            {
                Log.d("myTAG-TotalCalculation", "Cas - loop via HashMap "+m.getKey()+" "+m.getValue());
                SaldoState.monthSaldo = SaldoState.monthSaldo+m.getValue();
            }

            // Example: saldo 120 with month balances 30 and -45 gives 120 + (-15) = 105
            // minutes.
            SaldoState.totalSaldo = MainActivity.saldo + SaldoState.monthSaldo;
            Log.d("myTAG-TotalCalculation", "Cas - v settings je vypocet za vsechny mesice - zustatek=" + SaldoState.monthSaldo);
        }

        Log.d("myTAG-TotalCalculation", "cast 5 - result ..");
        //= vysledne saldo - saldo z nastaveni + saldo z tabulky
        Log.d("myTAG-TotalCalculation", "VYSLEDEK - saldo - pref=" + MainActivity.saldo + " KartaCelkemSaldoCasMonth=" + SaldoState.monthSaldo + " KartaCelkemSaldoCasTotal=" + SaldoState.totalSaldo);

//zustatek = pocet dni odecist vybrane
        SaldoState.vacationRemaining = MainActivity.vacationDays - vacationDays.size();
        // Remaining vacation is the yearly allowance minus this year's distinct vacation records;
        // an allowance of 25 with three recorded days leaves 22.
        Log.d("myTAG-TotalCalculation", "VYSLEDEK - dovolena - pref=" + MainActivity.vacationDays + " listSize=" + vacationDays.size() + " zustatek=" + SaldoState.vacationRemaining);


//--SickDay
        SaldoState.sickRemaining = MainActivity.sickDays - sickDays.size();
        // Works the same way for sick days: the allowance minus the number of entries in the
        // sickDays list.
        Log.d("myTAG-TotalCalculation", "VYSLEDEK - sickDay - pref=" + MainActivity.sickDays + " listSize=" + sickDays.size() + " zustatek=" + SaldoState.sickRemaining);

        Log.d("myTAG-TotalCalculation", "CountSaldo - end");


        //@formatter:off
        //=======================================================================================
        //====== END  ==============================
        //@formatter:on

        floatingOpen = false;
        // Starts each new view in the closed state, and if a main button view has been remembered,
        // its icon is rotated back to match.
        Log.d("myTAG-FragmentTable", "floating button after fragment start " + floatingOpen);
        if (floatingView != null) {
            AnimationHelper.rotateIcon(floatingView, floatingOpen);
        }

        //======================================
        //====== FloatingActionButton - rotace ikony + zobrazeni ostatnich tlačitek
        //======================================
        MainActivity.instance.fab1.setOnClickListener(new View.OnClickListener() {
            // The listeners are set on MainActivity's buttons, so each onCreateView replaces the
            // ones from the previous view.
            @Override
            public void onClick(View v) {

                // Remembered so that the action button handlers can rotate this same icon when
                // they close the menu.
                floatingView = v;

                floatingOpen = !floatingOpen;
                AnimationHelper.rotateIcon(v, floatingOpen);

                // toggle floating buttons
                if (MainActivity.instance.fab2.getVisibility() == View.VISIBLE) {
                    Log.d("myTAG-FragmentTable", "floatingActionButtonMain clicked - hide other buttons now");
                    // The second button's visibility decides whether this click hides or shows the
                    // action buttons.
                    MainActivity.instance.setFloatingButtonsHidden(false);
                } else {
                    Log.d("myTAG-FragmentTable", "floatingActionButtonMain clicked - show other buttons now");
                    MainActivity.instance.FloatingButtonsShowRest();
                }
            }
        });

        //======================================
        //-------------------- Insert dochazka click
        //========================================
        MainActivity.instance.fab2.setOnClickListener(new View.OnClickListener() {
            // Each action button closes the menu, flips floatingOpen back and rotates the
            // remembered main icon before opening its dialog.
            @Override
            public void onClick(View v) {
                Log.d("myTAG-FragmentTable", "floatingActionButtonMain clicked - insert record");

                // hide 3 buttons
                MainActivity.instance.setFloatingButtonsHidden(false);

                floatingOpen = !floatingOpen;
                AnimationHelper.rotateIcon(floatingView, floatingOpen);

                // Opens the date-and-time dialog; the actual insert happens in
                // ManualEntryConfirmListener.
                menu_add_manual_entry();
            }
        });

        //======================================
        //-------------------- Sickday click
        //========================================
        MainActivity.instance.fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTAG-FragmentTable", "floatingActionButtonMain clicked - insert sickday");
                Log.d("myTAG-FragmentTable", "floatingActionButtonMain clicked - hide 3 buttons");
                MainActivity.instance.setFloatingButtonsHidden(false);

                floatingOpen = !floatingOpen;
                AnimationHelper.rotateIcon(floatingView, floatingOpen);

                // Opens the date-only dialog for a sick day.
                menu_sickday_cerpani();
            }
        });

        //======================================
        //-------------------- Dovolena click
        //========================================
        MainActivity.instance.fab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("myTAG-FragmentTable", "floatingActionButtonMain clicked - insert vacation");

                // hide 3 buttons
                MainActivity.instance.setFloatingButtonsHidden(false);

                floatingOpen = !floatingOpen;
                AnimationHelper.rotateIcon(floatingView, floatingOpen);

                // Opens the date-only dialog for a vacation day.
                menu_dovolena_cerpani();
            }
        });

        //======================================
        //-------------------- Text views - TOTAL saldo, dovolena a sickday
        //========================================

        // nastaveni popisek v tabulce dle options
        if (MainActivity.saldoCalculation.equals("one")) {
            // The label follows the same saldoCalculation setting that chose between the latest
            // month and all months above.
            saldoVTabLabel.setText(R.string.tableLayout_SaldoVTabOne);
        } else {
            saldoVTabLabel.setText(R.string.tableLayout_SaldoVTabAll);
        }

        // Starting balance from the settings, table balance and their sum are all formatted as
        // durations with the same flag.
        saldoPreviousValue.setText(helper.formatDuration(MainActivity.saldo, true));
        saldoVTabValue.setText(helper.formatDuration(SaldoState.monthSaldo, true));
        saldoTotalValue.setText(helper.formatDuration(SaldoState.totalSaldo, true));
        // Allowances come straight from the settings, while remaining counts come from the
        // calculation above.
        vacationPreviousValue.setText(String.valueOf(MainActivity.vacationDays));
        vacationTotalValue.setText(String.valueOf(SaldoState.vacationRemaining));
        sickPreviousValue.setText(String.valueOf(MainActivity.sickDays));
        sickTotalValue.setText(String.valueOf(SaldoState.sickRemaining));


        //-- insert data for export

        exportLines.add(getResources().getString(R.string.export_nadpis));
        exportLines.add(getResources().getString(R.string.about_linkToWeb));

        // The values are written as label=value, with the balance in raw minutes rather than
        // formatted duration text.
        exportLines.add(getResources().getString(R.string.export_totalSaldo) + "=" + SaldoState.totalSaldo);
        exportLines.add(getResources().getString(R.string.export_zustatekDovolena) + "=" + SaldoState.vacationRemaining);
        exportLines.add(getResources().getString(R.string.export_zustatekSickDay) + "=" + SaldoState.sickRemaining);


        // The view is returned only after the calculation and all listeners are set up, so its
        // first layout already shows the final figures.
        return rootView;

    } // end - .onCreateView


    /**
     * Routes permission results by request code: code 1 continues the backup import and code 2 the
     * backup export; any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        Log.d("myTAG-FragmentTable", "onRequestPermissionsResult " + requestCode);
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("myTAG-FragmentTable", "import_backup() - Permission READ_EXTERNAL_STORAGE onRequestPermissionsResult GRANTED");
                    // Permission granted: goes on to importBackup, which still checks paidStatus
                    // itself.
                    importBackup();
                } else {
                    Log.d("myTAG-FragmentTable", "import_backup() - Permission READ_EXTERNAL_STORAGE onRequestPermissionsResult NOT GRANTED");

                    String messageText = getString(R.string.clock_Chyba_NoPermission);
                    // Denied or cancelled: only a snackbar is shown, and no file dialog is opened.
                    helper.showSnackBar(messageText, rootView);
                }
                // Without this return, case 1 would fall through into the export branch.
                return;
            case 2: {
                // if request is cancelled, the result arrays are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("myTAG-FragmentTable", "menu_export() - Permission WRITE_EXTERNAL_STORAGE onRequestPermissionsResult GRANTED");
                    // Permission granted: goes on to exportBackup, which still checks paidStatus
                    // itself.
                    exportBackup();
                } else {
                    Log.d("myTAG-FragmentTable", "menu_export() - Permission WRITE_EXTERNAL_STORAGE onRequestPermissionsResult NOT GRANTED");

                    String messageText = getString(R.string.clock_Chyba_NoPermission);
                    helper.showSnackBar(messageText, rootView);
                }
            }
        }
    }

    /**
     * The lifecycle overrides only log and defer to Fragment.
     */
    @Override
    public void onStart() {
        Log.d("myTAG-FragmentTable", "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d("myTAG-FragmentTable", "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d("myTAG-FragmentTable", "onPause");
        super.onPause();
    }


    /**
     * Shows a dialog with the day and time pre-filled with the current values. The fields take no
     * keyboard input, so taps reach their listeners, which open the pickers; setCancelable(false)
     * leaves OK and Cancel as the only ways to close it, and both are handled by listener classes
     * that receive this fragment.
     */
    private void menu_add_manual_entry() {

        Log.d("myTAG-FragmentTable", "menu_add_manual_entry()..");

        String currentDate = helper.getCurrentDate();
        String currentTime = helper.getCurrentTime();
        Log.d("myTAG-FragmentTable", "menu_add_manual_entry() - current date and time =" + currentDate + " " + currentTime);

        Log.d("myTAG-FragmentTable", "menu_add_manual_entry() - show dialog with layout dialog_select_day_time ..");

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the dialog attaches the view itself through setView.
        final View v = inflater.inflate(R.layout.dialog_select_day_time, null);

        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(v);
        dialog.setCancelable(false);

        //----- set title and msg text
        TextView TitleText = v.findViewById(R.id.dialog_title);
        TitleText.setText(R.string.table_PridejManual);

        TextView msgText = v.findViewById(R.id.dialog_subtitle);
        msgText.setText(R.string.table_VyberteDatumACas);

        // Points the shared field at this dialog, so onDateSet writes here while the dialog is
        // open.
        dayEditText = v.findViewById(R.id.dialog_editTextDay);
        dayEditText.setText(currentDate);
        // TYPE_NULL keeps the soft keyboard from opening, so the date can only change through the
        // picker.
        dayEditText.setInputType(InputType.TYPE_NULL);

        dayEditText.setOnClickListener(new AddEntryClickListener(this));


        // The only place timeEditText is assigned; onTimeSet and the focus request in onDateSet
        // depend on it.
        timeEditText = v.findViewById(R.id.dialog_editTextTime);
        timeEditText.setText(currentTime);
        timeEditText.setInputType(InputType.TYPE_NULL);

        timeEditText.setOnClickListener(new TimePickerListener(this));
        // The positive button is wired to a listener that gets this fragment rather than to the
        // dialog fields themselves.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new ManualEntryConfirmListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new ManualEntryCancelListener(this));

        dialog.show();


    } //------ konec dialog add manual entry


    /**
     * Same pattern as the manual entry dialog, but with the day-only layout and sick-day texts;
     * timeEditText is left as it was.
     */
    private void menu_sickday_cerpani() {

        Log.d("myTAG-FragmentTable", "menu_sickday_cerpani()");

        String currentDate = helper.getCurrentDate();
        Log.d("myTAG-FragmentTable", "menu_sickday_cerpani() - current date =" + currentDate);

        Log.d("myTAG-FragmentTable", "menu_sickday_cerpani() - show dialog with layout dialog_select_day ..");

        LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.dialog_select_day, null);

        AlertDialog dialog2 = new AlertDialog.Builder(context).create();
        dialog2.setView(v);
        dialog2.setCancelable(false);

        //----- set title and msg text
        TextView TitleText = v.findViewById(R.id.dialog_title);
        TitleText.setText(R.string.table_SickdayCerpani);

        TextView msgText = v.findViewById(R.id.dialog_subtitle);
        msgText.setText(R.string.table_VyberteKdySickday);

        dayEditText = v.findViewById(R.id.dialog_editTextDay);
        dayEditText.setText(currentDate);
        // Gives the day field focus when the dialog opens, since it is the only input.
        dayEditText.requestFocus();
        dayEditText.setInputType(InputType.TYPE_NULL);

        // Taps open the date picker through SickDayDatePickerListener, whose result comes back
        // through onDateSet.
        dayEditText.setOnClickListener(new SickDayDatePickerListener(this));


        // OK and Cancel are handled by separate listener classes that each receive this fragment.
        dialog2.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new SickDayConfirmListener(this));
        dialog2.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new SickDayCancelListener(this));

        dialog2.show();

    }

    //------ konec dialog sickday


    private void menu_dovolena_cerpani() {

        Log.d("myTAG-FragmentTable", "menu_dovolena_cerpani()");

        String currentDate = helper.getCurrentDate();
        Log.d("myTAG-FragmentTable", "menu_dovolena_cerpani() - current date =" + currentDate);

        Log.d("myTAG-FragmentTable", "menu_dovolena_cerpani() - show dialog with layout dialog_select_day ..");

        LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.dialog_select_day, null);

        AlertDialog dialog3 = new AlertDialog.Builder(context).create();
        dialog3.setView(v);
        dialog3.setCancelable(false);

        //----- set title and msg text
        TextView TitleText = v.findViewById(R.id.dialog_title);
        TitleText.setText(R.string.table_DovolenaCerpani);

        TextView msgText = v.findViewById(R.id.dialog_subtitle);
        msgText.setText(R.string.table_VyberteKdyDovolena);

        dayEditText = v.findViewById(R.id.dialog_editTextDay);
        dayEditText.setText(currentDate);
        dayEditText.requestFocus();
        dayEditText.setInputType(InputType.TYPE_NULL);

        // Taps open the date picker through VacationDatePickerListener, whose result also arrives
        // in onDateSet.
        dayEditText.setOnClickListener(new VacationDatePickerListener(this));


        dialog3.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new VacationConfirmListener(this));
        dialog3.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new VacationCancelListener(this));

        dialog3.show();

    } //------ konec - dialog dovolena


    /**
     * DatePicker months are zero-based, so one is added: year 2017, month 7, day 5 becomes
     * 2017-8-5 and is reformatted to 2017-08-05 in the current dayEditText.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user

        String str = String.valueOf(year) + "-" + (month+1) + "-" + String.valueOf(day); // yyyy-M-d
        String dateRecieved = helper.reformatDate(str, "yyyy-M-d", "yyyy-MM-dd");

        Log.d("myTAG-FragmentTable", "onDateSet - Callback received from DatePickerDialog - dateRecieved=" + dateRecieved);
        dayEditText.setText(dateRecieved);
        // Moves focus to the time field only once the manual-entry dialog has assigned it at least
        // once.
        if(timeEditText != null) timeEditText.requestFocus();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
        // Hours and minutes are joined without zero padding, so 7 and 5 give 7:5 before
        // formatHours is applied.
        String time = String.valueOf(hours) + ":" + String.valueOf(minutes);
        Log.d("myTAG-FragmentTable", "onTimeSet - Callback received from TimePickerDialog  - timeRecieved=" + time);
        timeEditText.setText(helper.formatHours(time));
    }

    /**
     * A paid user sees an information dialog only. Otherwise the offer dialog appears and, on yes,
     * starts the billing connection; alreadyPaid only swaps the text of the notice for callers
     * that were blocked from a paid feature.
     */
    public void ask_for_paid_version(boolean alreadyPaid) {
        Log.d("myTAG-FragmentTable", "ask_for_paid_version()");
        // check if pro version
        // yes -> show alert you already paid
        // no -> open dialog if want to pay
        if (MainActivity.paidStatus) {
            //are paid
            androidx.appcompat.app.AlertDialog.Builder builder;
            // Uses the appcompat builder with the narrow style, and the rounded background is set
            // on the window after create.
            builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.NarrowDialog);
            View layout_root4 = getLayoutInflater().inflate(R.layout.dialog_already_pro, null);
            builder.setView(layout_root4);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                // An empty handler because the dialog only informs; the builder closes it on
                // click.
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            Dialog alert5 = builder.create();
            alert5.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
            alert5.show();

        } else {
            //are NOT paid
            androidx.appcompat.app.AlertDialog.Builder builder;
            builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.NarrowDialog);

            View layout_root = getLayoutInflater().inflate(R.layout.dialog_ask_for_pro, null);
            builder.setView(layout_root);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.ano), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Building the helper is what fills InAppBillingHelper2.billingClient, so it
                    // must come before that static field is read.
                    InAppBillingHelper2 mInAppBillingHelper2 = new InAppBillingHelper2(getContext());

                    final Context mContext = getContext();
                    final MainActivity mActivity = MainActivity.instance;
                    Log.d("myTAG-InAppBillingHelper", "billingStart");

                    /*
                     * Make sure we have a valid context.
                     */
                    if (mContext == null) {
                        throw new IllegalArgumentException("Please provide a valid Context.");
                    }

                    /*
                     * Create an instance of the BillingClient object.
                     */
                    // The InAppBillingHelper2 constructor builds it and keeps it in its static
                    // field so code outside this click handler can reach it.
                    BillingClient billingClient = InAppBillingHelper2.billingClient;

                    /*
                     * Start the billing connection
                     */
                    billingClient.startConnection(new BillingSetupListener(mInAppBillingHelper2, mActivity, mContext));
                }
            });

            builder.setNegativeButton(getString(R.string.ne), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            Dialog alert5 = builder.create();
            alert5.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded_background);
            alert5.show();

            // The text is changed after show, which works because layout_root is the view already
            // inside the shown dialog.
            if (alreadyPaid) {
                TextView Upozorneni2 = layout_root.findViewById(R.id.textviewPaid1);
                Upozorneni2.setText(getResources().getText(R.string.flavor_tatoFunkceNeniFree));
            }

        }
    }


    //------------- Export ------------
    /**
     * Export dialog from the options menu: backup, plain text or cancel.
     */
    public final void menu_export() {
        // Each choice is handled by its own listener class, which receives this fragment and can
        // call exportBackup or the plain-text export.
        Log.d("myTAG-FragmentTable", "menu_export()");

        androidx.appcompat.app.AlertDialog.Builder alert_box = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        alert_box.setTitle(getString(R.string.menu_export_about));

        alert_box.setPositiveButton(getString(R.string.menu_export_backup), new BackupDialogListener(this));
        alert_box.setNeutralButton(getString(R.string.menu_export_plainText), new PlainTextExportListener(this));
        alert_box.setNegativeButton(getString(R.string.cancel), new CancelExportDialogListener(this));

        androidx.appcompat.app.AlertDialog alert1 = alert_box.create();
        alert1.show();
    }


    //------------- Export Backup ------------
    public final void exportBackup() {

        // Copies the database file from the app's databases directory into its files directory and
        // shares the copy through FileProvider with a chooser. Unpaid users are sent to the
        // paid-version dialog instead, and any exception, from getAppDir, the URI lookup or the
        // launch, ends in the same error snackbar.
        if (MainActivity.paidStatus) {
            try {
                String AppDirPath = helper.getAppDir(MainActivity.instance, "packageDataDir");

                String FilesDirPath = AppDirPath + "/files";
                String DatabasesDirPath = AppDirPath + "/databases";

                // Source is the database file named pichackyManager, the same file that an import
                // later overwrites.
                File DBFileInApp = new File(DatabasesDirPath, "pichackyManager");

                // copy local DB file to files dir where it can be shared
                File newFile = new File(FilesDirPath, "dochazka_backup.db");
                try {
                    // The copy replaces any earlier backup file of the same name in the files
                    // directory.
                    helper.copyFile(new FileInputStream(DBFileInApp), new FileOutputStream(newFile));
                } catch (IOException e) {
                    // A failed copy shares nothing and shows the export error.
                    Log.e("myTAG-FragmentTable", "export_backup() - Error import backup " + e.toString());
                    e.printStackTrace();
                    helper.showSnackBar(getString(R.string.menu_export_Error), rootView);
                    return;
                }

                //share to external app via FileProvider

                File backupFile = new File(FilesDirPath, "dochazka_backup.db");
                Log.d("myTAG-FragmentTable", "export_backup() - file=" + backupFile);
                // getUriForFile throws when the authority or the files path is not set up for the
                // FileProvider; the outer catch then shows the export error.
                Uri contentUri = FileProvider.getUriForFile(MainActivity.instance, "com.example.dochazka", backupFile);
                Log.d("myTAG-FragmentTable", "export_backup() - Uri=" + contentUri);


                // The chooser intent wraps the share intent, and the read grant lets the chosen
                // app open the content URI.
                Intent shareIntent = new ShareCompat.IntentBuilder(MainActivity.instance)
                        .setType("application/txt")
                        .setStream(contentUri)
                        .setChooserTitle("Choose bar")
                        .createChooserIntent()
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // verify an activity exists before launching the intent
                if (shareIntent.resolveActivity(MainActivity.instance.getPackageManager()) != null) {
                    Log.d("myTAG-FragmentTable", "export_backup() - Launching Intent to share file via File Provider ..");
                    // Launched only when some activity resolves the intent, which avoids an
                    // ActivityNotFoundException.
                    startActivity(shareIntent);

                } else {
                    Log.e("myTAG-FragmentTable", "export_backup() - Device can not open this file or some another problem");
                    String messageText3 = getString(R.string.menu_export_Error);
                    helper.showSnackBar(messageText3, rootView);
                }


            } catch (Exception e) {
                String title = "export_backup() Error backup + " + e.toString();
                Log.e("myTAG-FragmentTable", title);

                String messageText3 = getString(R.string.menu_export_Error);
                helper.showSnackBar(messageText3, rootView);
            }
        } else {
            // true makes the paid-version dialog show the notice that this feature is not free.
            ask_for_paid_version(true);
        }
    }



    //------------- Import Backup ------------
    // result of the file selection started in importBackup()
    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the file picked in importBackup, request code 1. It first reads the whole file
        // as text to look for the SQLite header, then opens it a second time and copies its bytes
        // over the app's database file, counts the records and clears the cached totals so the
        // next table build recounts them.
        Log.d("myTAG-FragmentTable", "import_backup() - onActivityResult - requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        // Make sure the request was successful
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri SelectedFileUri = data.getData();

            Log.d("myTAG-FragmentTable", "import_backup() - onActivityResult - SelectedFileUri=" + SelectedFileUri);


            Log.d("myTAG-FragmentTable", "import_backup_work() - uri=" + SelectedFileUri);

            try {
                InputStream inputStream = MainActivity.instance.getContentResolver().openInputStream(SelectedFileUri);
                // Wrapped in a reader because the header check only needs the text; the byte copy
                // below opens the URI again.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();

                String s;
                // readLine drops line breaks, so the builder holds the file's text run together,
                // which is enough for the contains check.
                while ((s = reader.readLine())!= null) {
                    stringBuilder.append(s);
                }
                reader.close();
                Log.d("myTAG-FragmentTable", "import_backup_work() - reading file :" + stringBuilder);

                // SQLite database files start with the text SQLite format 3, so any other file is
                // rejected before the database is touched.
                if (!stringBuilder.toString().contains("SQLite format 3")) {
                    //not a SQLite database file
                    String title = getString(R.string.table_Chyba_BackupImportFileSelection);
                    helper.showSnackBar(title, rootView);

                    return;
                }
                //----------------------------------------------------
                //---------------------- copy selected file into apps dir
                //----------------------------------------------------
                Log.d("myTAG-FragmentTable", "import_backup_work() - copying content of selected to local file in app dir ..");
                String AppDirPath = helper.getAppDir(MainActivity.instance, "packageDataDir");

                // The destination is the same database path that exportBackup copies from, and it
                // is overwritten in place.
                String DestOriginalDBFilePath = AppDirPath + "/databases" + "/" + "pichackyManager";

                // Try-with-resources closes both streams whether the copy succeeds or throws.
                try (InputStream inputStream2 = MainActivity.instance.getContentResolver().openInputStream(SelectedFileUri)) {
                    File destFile = new File(DestOriginalDBFilePath);
                    try (OutputStream outputStream2 = new FileOutputStream(destFile)) {
                        byte[] buffer = new byte[4096];
                        int length = 0;

                        // read returns -1 at the end of the stream, so the loop stops there; the
                        // 4096-byte buffer is written only up to the bytes actually read.
                        while ((length = inputStream2.read(buffer)) > 0) {
                            outputStream2.write(buffer, 0, length);
                        }

                        outputStream2.flush();

                        //----------------------------------------------------
                        //---------------------- refresh data after import
                        //----------------------------------------------------
                        Log.d("myTAG-DatabaseRepository", "db repo - getCount");
                        MainActivity.dbHelper.open();
                        // Reopens the repository and counts the records, so the figure shown
                        // reflects the newly copied file.
                        int databaseCount = DatabaseRepository.openHelper.count(DatabaseRepository.database);

                        Log.d("myTAG-FragmentTable", "import_backup_work() - data importovana ok - new dB count= " + databaseCount);

                        // message user and send to analytics
                        String title = getString(R.string.table_BackupImportedDone) + " " + databaseCount;
                        // The snackbar shows the success message followed by the record count.
                        helper.showSnackBar(title, rootView);

                        Bundle params = new Bundle();
                        params.putInt("dBcountAfter", databaseCount);
                        // Logs an analytics event that carries the record count after import.
                        MainActivity.mFirebaseAnalytics.logEvent("pepaImport", params);
                        Log.d("myTAG-FragmentTable", "FirebaseAnalytics custom event sent - pepaImport");


                        // update recyclerView; the totals are counted again from the new records
                        MainActivity.valuesMap.clear();
                        vacationDays.clear();
                        sickDays.clear();
                        // Both adapters are notified; the static vacationCount and sickDayCount
                        // are not reset here.
                        adapter.notifyDataSetChanged();
                        MainActivity.sectionsPagerAdapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        // Failures after the copy started, including the count and analytics
                        // steps, show the same import error as a failed copy.
                        Log.e("myTAG-FragmentTable", "import_backup_work() - copying file ERROR " + e.getMessage());
                        e.printStackTrace();

                        // message user
                        String title = getString(R.string.table_Chyba_BackupImportFile);
                        helper.showSnackBar(title, rootView);
                    }
                } catch (Exception e) {
                    Log.e("myTAG-FragmentTable", "import_backup_work() - copying file ERROR " + e.getMessage());
                    e.printStackTrace();

                    // message user
                    String title = getString(R.string.table_Chyba_BackupImportFile);
                    helper.showSnackBar(title, rootView);
                }
                //----------------------------------------------------
                //---------------------- /copy selected file into apps dir
                //----------------------------------------------------

            } catch (IOException | PackageManager.NameNotFoundException e) {
                // Reached when the first read fails or getAppDir throws NameNotFoundException; the
                // database is left untouched in both cases.
                e.printStackTrace();
                Log.e("myTAG-FragmentTable", "import_backup_work() - ERROR working with file " + e.getLocalizedMessage());

                // message user
                String title = getString(R.string.table_Chyba_BackupImportFile);
                helper.showSnackBar(title, rootView);
            }

        } else {
            // A cancelled picker and any other request code both end here with the file-selection
            // error.
            Log.e("myTAG-FragmentTable", "import_backup() - onActivityResult - chyba nebo canceled by user");

            // show user error message
            String title = getString(R.string.table_Chyba_BackupImportFileSelection);
            helper.showSnackBar(title, rootView);

        }
    }

    /**
     * Only for paid users: asks for confirmation, then opens the system file picker for any file
     * type; the result comes back in onActivityResult with request code 1. Unpaid users get the
     * paid-version dialog with the not-free notice.
     */
    public final void importBackup() {
        if (MainActivity.paidStatus) {
            Log.d("myTAG-FragmentTable", "import_backup() - start");

            androidx.appcompat.app.AlertDialog.Builder alert_box = new androidx.appcompat.app.AlertDialog.Builder(getContext());
            alert_box.setTitle(getString(R.string.menu_import_about_file));

            // Not cancelable, so the user has to answer yes or no explicitly.
            alert_box.setCancelable(false);
            alert_box.setPositiveButton(getString(R.string.ano), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d("myTAG-FragmentTable", "import_backup() - Launching Intent for user to select import file..");

                    //-- open android file manager, result comes in onActivityResult
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Any MIME type is allowed because the header check in onActivityResult
                    // decides whether the file is accepted.
                    intent.setType("*/*");

                    // Request code 1 is the value onActivityResult checks before importing.
                    startActivityForResult(intent, 1);
                }
            });

            alert_box.setNegativeButton(getString(R.string.ne), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Choosing no only shows the cancelled message; nothing else changes.
                    String title = getString(R.string.table_ActionCanceled);
                    helper.showSnackBar(title, rootView);

                    Log.d("myTAG-FragmentTable", "import_backup() - zruseno uzivatelem");
                }
            });

            androidx.appcompat.app.AlertDialog alert1 = alert_box.create();
            alert1.show();
        } else {
            ask_for_paid_version(true);
        }
    }


}
