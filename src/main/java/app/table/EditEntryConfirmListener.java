/*
 * Handles the confirm button of the edit dialog. It reads the new date and time from the adapter's
 * two edit fields, validates them and, if they pass, rewrites the dateTime of the record equal to
 * originalDateTime. Each failed check shows a snackbar on the given view. The checks fail when a
 * field is empty, when the date text is not exactly 10 characters (also logged to analytics), when
 * the day already holds a vacation or sick-day record, or when the same minute is already
 * recorded.
 */
package app.table;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import app.database.AttendanceRecord;
import app.database.DatabaseHelper;
import app.database.DatabaseRepository;

import java.util.ArrayList;
import java.util.List;

public class EditEntryConfirmListener implements DialogInterface.OnClickListener {
    public final MonthTableAdapter adapter;
    public final View view;
    public final String originalDateTime;

    public EditEntryConfirmListener(MonthTableAdapter adapter, View view, String originalDateTime) {
        this.adapter = adapter;
        this.view = view;
        this.originalDateTime = originalDateTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The raw texts are stored in static MonthTableAdapter fields, so they outlive this dialog
        // callback.
        MonthTableAdapter.pendingDate = adapter.dayEditText.getText().toString();
        MonthTableAdapter.pendingTime = adapter.timeEditText.getText().toString();

        Log.d("myTAG-RecyclerAdapter", "upravData - user selected date=" + MonthTableAdapter.pendingDate + " and time=" + MonthTableAdapter.pendingTime);

        // PICHAC - KONTROLA EDIT DEN START - DATETIME
        boolean kontrolaPredVlozenim;
        String kontrolaPichacDatum;

        // Both fields must be non-empty; otherwise the final else branch reports the error and the
        // database is left alone.
        if (!MonthTableAdapter.pendingDate.equals("") && !MonthTableAdapter.pendingTime.equals("")) {
            // pokud ma datum presne 10 znaku - orientacni kontrola formatu
            if (MonthTableAdapter.pendingDate.length() == 10) {
                // kontrolaPichacDatum: upraveny datum doplneny o uvodni nuly
                kontrolaPichacDatum = adapter.dateUtils.reformatDate(MonthTableAdapter.pendingDate + " " + MonthTableAdapter.pendingTime, "yyyy-M-d H:m", "yyyy-MM-dd HH:mm");

                // The flag starts as valid and the checks below only ever set it to false, so a
                // later check cannot undo an earlier failure. kontrolaPichacDatum is now
                // zero-padded yyyy-MM-dd HH:mm.
                kontrolaPredVlozenim = true;
                // Loads the target day's records by the first 10 characters (yyyy-MM-dd) of the
                // normalized value.
                ArrayList<AttendanceRecord> dneniZaznamy = MainActivity.dbHelper.getDay(kontrolaPichacDatum.substring(0, 10));
                for (AttendanceRecord attendanceRecord : dneniZaznamy) {
                    String kontrolovanyZaznam = attendanceRecord.dateTime;
                    Log.d("myTAG-RecyclerAdapter", "Kontrola " + kontrolovanyZaznam);

                    // A D or S in a dateTime marks a vacation or sick-day row (see
                    // VacationConfirmListener and SickDayConfirmListener), and such a day may not
                    // take a time. The snackbar repeats for each matching row.
                    if (kontrolovanyZaznam.contains("D") || kontrolovanyZaznam.contains("S")) {
                        kontrolaPredVlozenim = false;
                        Log.e("myTAG-RecyclerAdapter", "upravData - den uz obsahuje Dovolenou nebo SickDay");
                        String youAreErrorString2 = adapter.context.getResources().getString(R.string.table_Chyba_UzDovolenaNeboSickDay);
                        adapter.dateUtils.showSnackBar(youAreErrorString2, view);
                    }
                }
                // checkni jestli uz existuje
                Log.d("myTAG-RecyclerAdapter", "checkIfExistAlready " + kontrolaPichacDatum);
                boolean existing = false;
                // The day is queried again, and a row counts as a duplicate when its dateTime
                // contains the full normalized string. Confirming without changing the date and
                // time therefore finds the original row itself and is rejected.
                for (AttendanceRecord record : MainActivity.dbHelper.getDay(kontrolaPichacDatum.substring(0, 10))) {
                    if (record.dateTime.contains(kontrolaPichacDatum)) {
                        existing = true;
                        Log.d("myTAG-RecyclerAdapter", "checkIfExistAlready " + kontrolaPichacDatum + " result TRUE");
                        break;
                    }
                }
                if (existing) {
                    kontrolaPredVlozenim = false;
                    Log.e("myTAG-RecyclerAdapter", "upravData - uz existuje stejny zaznam");
                    String youAreErrorString3 = adapter.context.getResources().getString(R.string.table_Chyba_UzStejnyZaznam) + " " + kontrolaPichacDatum;
                    adapter.dateUtils.showSnackBar(youAreErrorString3, view);
                }
            } else {
                // Reached when the raw date is not exactly 10 characters; for example, a yyyy-M-d
                // value with a one-digit month and day has only 8.
                kontrolaPredVlozenim = false;
                kontrolaPichacDatum = "";
                Log.e("myTAG-RecyclerAdapter", "upravData - datum nema 10 znaku");

                // Sends the rejected raw date and time to Firebase Analytics as a custom event.
                Bundle bundle = new Bundle();
                bundle.putString("pepaSpecialDayDate", MonthTableAdapter.pendingDate);
                bundle.putString("pepaSpecialDayTime", MonthTableAdapter.pendingTime);
                MainActivity.mFirebaseAnalytics.logEvent("wrongDateUpravData", bundle);
                Log.d("myTAG-RecyclerAdapter", "FirebaseAnalytics custom event sent - wrong date");

                String youAreError2String2 = adapter.context.getResources().getString(R.string.table_Chyba_DatumSpatnyFormat);
                adapter.dateUtils.showSnackBar(youAreError2String2, view);
            }
        } else {
            kontrolaPredVlozenim = false;
            kontrolaPichacDatum = "";
            Log.e("myTAG-RecyclerAdapter", "upravData - date nebo time je empty");
            String youAreErrorString2 = adapter.context.getResources().getString(R.string.table_Chyba_NesmiBytPrazdne);
            adapter.dateUtils.showSnackBar(youAreErrorString2, view);
        }
        // PICHAC - KONTROLA EDIT DEN END - DATETIME

        // PICHAC - ZADANO OK - edituj záznam(y) v seznamu START
        if (kontrolaPredVlozenim) {
            Log.d("myTAG-RecyclerAdapter", "upravData - kontrolaPredVlozenim je OK - muzeme zmenit dB");
            // update into database
            DatabaseRepository repository = MainActivity.dbHelper;
            Log.d("myTAG-DatabaseRepository", "db repo - getAll");
            repository.open();
            DatabaseHelper handler = DatabaseRepository.openHelper;
            SQLiteDatabase database = DatabaseRepository.database;
            Log.d("myTAG-DatabaseHandler", "dB - getAll - SELECT * FROM pichac ORDER BY dateTime");
            // Loads every row ordered by dateTime so it can be scanned for the one whose dateTime
            // equals originalDateTime exactly.
            List<AttendanceRecord> allRecords = handler.consumeCursorFull(database.rawQuery("SELECT * FROM pichac ORDER BY dateTime", null), "getAll");
            Log.d("myTAG-DatabaseHandler", "dB - getAll - result size=" + allRecords.size());
            handler.logList(allRecords);
            for (AttendanceRecord attendanceRecord : allRecords) {
                if (attendanceRecord.dateTime.equals(originalDateTime)) {
                    // The matched row takes the normalized value and is written back through
                    // updateRecord.
                    attendanceRecord.dateTime = kontrolaPichacDatum;
                    DatabaseRepository updateRepository = MainActivity.dbHelper;
                    Log.d("myTAG-DatabaseRepository", "db repo - updatePich");
                    updateRepository.open();
                    DatabaseRepository.openHelper.updateRecord(DatabaseRepository.database, attendanceRecord);
                    Log.d("myTAG-RecyclerAdapter", "upravData() - upraveno v dB");
                    // The table adapter and the pager are refreshed inside the loop, once for each
                    // matching row.
                    TableFragment.adapter.notifyDataSetChanged();
                    MainActivity.sectionsPagerAdapter.notifyDataSetChanged();
                }
            }
        } else {
            Log.d("myTAG-RecyclerAdapter", "upravData - kontrolaPredVlozenim je NG - v dB se nic nemeni");
        }
    }
}
