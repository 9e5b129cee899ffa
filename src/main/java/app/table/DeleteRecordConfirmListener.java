package app.table;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.database.DatabaseRepository;

import cz.cyvovan.dochazka.MainActivity;

public class DeleteRecordConfirmListener implements DialogInterface.OnClickListener {

    public final String dateTime;
    public final Long saldo;

    public DeleteRecordConfirmListener(MonthTableAdapter adapter, String dateTime, Long saldo) {
        this.dateTime = dateTime;
        this.saldo = saldo;
    }

    /**
     * Deletes the record's rows straight from the pichac table, then lowers the month total by the
     * record's saldo.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("myTAG-RecyclerAdapter", "smazRecordVeDni() - Dialog Smazani recordu - vybrano ANO");
        DatabaseRepository repository = MainActivity.dbHelper;
        Log.d("myTAG-DatabaseRepository", "db repo - deleteRecord");
        // Opened first; the static database handle is read only after this call.
        repository.open();
        SQLiteDatabase database = DatabaseRepository.database;
        Log.d("myTAG-DatabaseHandler", "dB - delete record " + dateTime);
        String where = "dateTime LIKE ?";
        Log.d("myTAG-DatabaseHandler", "dB - delete record " + where);
        // The pattern matches every dateTime containing the record's date and time, so a
        // duplicate of it goes too; the deleted count is only logged.
        Log.d("myTAG-DatabaseHandler", "dB - delete record - nr records deleted= "
                + database.delete("pichac", where, new String[]{"%" + dateTime + "%"}));
        // uprava mesicniho totalu po smazani zaznamu ve valuesMap
        if (saldo != null && !saldo.equals(0)) {
            // Month totals are keyed by year and month, the first 7 characters of the record.
            Long currentSaldoInMonth = MainActivity.valuesMap.get(dateTime.substring(0, 7));
            Log.d("myTAG-RecyclerAdapter", "smazRecordVeDni() - currentSaldoInMonth=" + currentSaldoInMonth);
            if (currentSaldoInMonth != null) {
                Long newSaldoInMonth = currentSaldoInMonth - saldo;
                Log.d("myTAG-RecyclerAdapter", "smazRecordVeDni() - saldoMonthlist - upravuji " + dateTime.substring(0, 7) + " " + newSaldoInMonth);
                MainActivity.valuesMap.put(dateTime.substring(0, 7), newSaldoInMonth);
            }
        }
        // obnoveni zobrazeni
        TableFragment.adapter.notifyDataSetChanged();
        MainActivity.sectionsPagerAdapter.notifyDataSetChanged();
    }

}
