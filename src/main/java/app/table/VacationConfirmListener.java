/*
 * Handles the confirm button of the vacation dialog, using the date from the fragment's date
 * field. If the text is 10 characters long and the day has no records yet, it inserts one pichac
 * row: dateTime is the zero-padded yyyy-MM-dd date followed by D, typ is 1 and note is empty. A
 * day with any existing record, or a date text of another length, gets only an error snackbar on
 * TableFragment.rootView.
 */
package app.table;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import app.database.AttendanceRecord;
import app.database.DatabaseRepository;

import java.util.ArrayList;

public class VacationConfirmListener implements DialogInterface.OnClickListener {
    public final TableFragment fragment;

    public VacationConfirmListener(TableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TableFragment.pendingVacationDate = fragment.dayEditText.getText().toString();
        Log.d("myTAG-FragmentTable", "menu_dovolena_cerpani() - user selected date =" + TableFragment.pendingVacationDate);

        // The length check runs on the raw text, so a yyyy-M-d value with a one-digit month or day
        // is rejected, even though the reformat below could parse it.
        if (TableFragment.pendingVacationDate.length() == 10) {
            // vloz dovolenou
            String vacationDate = fragment.helper.reformatDate(TableFragment.pendingVacationDate, "yyyy-M-d", "yyyy-MM-dd");
            ArrayList<AttendanceRecord> dneniZaznamyAll = MainActivity.dbHelper.getDay(vacationDate);
            // Any existing row for the day, whether a time, vacation or sick day, blocks the
            // insert, so a vacation day only goes onto an empty day.
            if (dneniZaznamyAll.size() == 0) {
                int vacationTyp = 1; // 1 - dovolena, 2 - sickday
                // record for the vacation day
                String pichDate = vacationDate + "D";
                Log.d("myTAG-Pichacky", "New POJO objekt Pichacky created - pichDate=" + pichDate + " pichTyp=" + vacationTyp + " pichNote=");
                // insert into database
                DatabaseRepository repository = MainActivity.dbHelper;
                Log.d("myTAG-DatabaseRepository", "db repo - insertOtherThanTime");
                repository.open();
                SQLiteDatabase database = DatabaseRepository.database;
                Log.d("myTAG-DatabaseHandler", "dB - add new - " + pichDate + " " + vacationTyp);
                ContentValues values = new ContentValues();
                values.put("dateTime", pichDate);
                values.put("typ", Integer.valueOf(vacationTyp));
                values.put("note", "");
                database.insert("pichac", null, values);
                Log.d("myTAG-FragmentTable", "Dovolena cerpani - db insert done - date = " + vacationDate);
                // After the insert, both the table adapter and the pager are refreshed so the new
                // row appears.
                TableFragment.adapter.notifyDataSetChanged();
                MainActivity.sectionsPagerAdapter.notifyDataSetChanged();

            } else {
                String youAreError2String = fragment.getString(R.string.table_Chyba_UzMaZaznam);
                fragment.helper.showSnackBar(youAreError2String, TableFragment.rootView);
            }
        } else {
            String youAreError2String2 = fragment.getString(R.string.table_Chyba_DatumSpatnyFormat);
            fragment.helper.showSnackBar(youAreError2String2, TableFragment.rootView);
        }
    }
}
