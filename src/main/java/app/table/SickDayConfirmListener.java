/*
 * Handles the confirm button of the sick-day dialog, using the date from the fragment's date
 * field. If the text is 10 characters long and the day has no records yet, it inserts one pichac
 * row: dateTime is the zero-padded yyyy-MM-dd date followed by S, typ is 2 and note is empty. A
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

public class SickDayConfirmListener implements DialogInterface.OnClickListener {
    public final TableFragment fragment;

    public SickDayConfirmListener(TableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TableFragment.pendingSickDayDate = fragment.dayEditText.getText().toString();
        Log.d("myTAG-FragmentTable", "menu_sickday_cerpani() - user selected date =" + TableFragment.pendingSickDayDate);

        // The length check runs on the raw text, so a yyyy-M-d value with a one-digit month or day
        // is rejected, even though the reformat below could parse it.
        if (TableFragment.pendingSickDayDate.length() == 10) {
            // vloz sickday
            String sickdayDate = fragment.helper.reformatDate(TableFragment.pendingSickDayDate, "yyyy-M-d", "yyyy-MM-dd");
            ArrayList<AttendanceRecord> dneniZaznamyAll = MainActivity.dbHelper.getDay(sickdayDate);
            // Any existing row for the day, whether a time, vacation or sick day, blocks the
            // insert, so a sick day only goes onto an empty day.
            if (dneniZaznamyAll.size() == 0) {
                int sickdayTyp = 2; // 1 - dovolena, 2 - sickday
                // record for the sick day
                String pichDate = sickdayDate + "S";
                Log.d("myTAG-Pichacky", "New POJO objekt Pichacky created - pichDate=" + pichDate + " pichTyp=" + sickdayTyp + " pichNote=");
                // insert into database
                DatabaseRepository repository = MainActivity.dbHelper;
                Log.d("myTAG-DatabaseRepository", "db repo - insertOtherThanTime");
                repository.open();
                SQLiteDatabase database = DatabaseRepository.database;
                Log.d("myTAG-DatabaseHandler", "dB - add new - " + pichDate + " " + sickdayTyp);
                ContentValues values = new ContentValues();
                values.put("dateTime", pichDate);
                values.put("typ", Integer.valueOf(sickdayTyp));
                values.put("note", "");
                database.insert("pichac", null, values);
                Log.d("myTAG-FragmentTable", "Sickday cerpani - db insert done - date = " + sickdayDate);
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
