/*
 * Handles the yes button of the delete-day dialog: deletes the day from the database, drops its
 * entries from TableFragment's static vacation and sick-day lists, subtracts the day's saldo from
 * its month total in MainActivity.valuesMap, then refreshes the table adapter and the pager.
 */
package app.table;

import android.content.DialogInterface;
import android.util.Log;

import cz.cyvovan.dochazka.MainActivity;

public class DeleteDayConfirmListener implements DialogInterface.OnClickListener {

    public final String day;
    public final Long saldo;
    /**
     * The adapter argument is accepted but not kept.
     */
    public DeleteDayConfirmListener(MonthTableAdapter adapter, String day, Long saldo) {
        this.day = day;
        this.saldo = saldo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("myTAG-RecyclerAdapter", "smazDen - Dialog Smazani dne - vybrano ANO");
        MainActivity.dbHelper.deleteDay(day);
        // odebrani dovolene a sickday zaznamu smazaneho dne
        for (int i=0; i < TableFragment.vacationDays.size(); i++) {
            // List entries start with the date, so only their first ten characters are compared
            // with the day.
            if (TableFragment.vacationDays.get(i).substring(0, 10).equals(day)) {
                TableFragment.vacationDays.remove(i);
                Log.d("myTAG-RecyclerAdapter", "smazDen - odecitam dovolenou pro smazany den " + day);
            }
        }
        for (int i=0; i < TableFragment.sickDays.size(); i++) {
            if (TableFragment.sickDays.get(i).substring(0, 10).equals(day)) {
                TableFragment.sickDays.remove(i);
                Log.d("myTAG-RecyclerAdapter", "smazDen - odecitam sickday pro smazany den " + day);
            }
        }
        // uprava mesicniho totalu po smazani dne ve valuesMap
        if (saldo != null && ! saldo.equals(0)) {
            // Month totals are keyed by the first seven characters of the day, the year and month
            // part; a month with no total is left unchanged.
            Long currentSaldoInMonth = MainActivity.valuesMap.get(day.substring(0, 7));
            Log.d("myTAG-RecyclerAdapter", "smazDen - currentSaldoInMonth=" + currentSaldoInMonth);
            if (currentSaldoInMonth != null) {
                // A month total of 120 and a day saldo of 30 leave 90.
                Long newSaldoInMonth = currentSaldoInMonth - saldo;
                Log.d("myTAG-RecyclerAdapter", "smazDen - saldoMonthlist - upravuji " + day.substring(0, 7) + " " + newSaldoInMonth);
                MainActivity.valuesMap.put(day.substring(0, 7), newSaldoInMonth);
            }
        }
        // obnoveni zobrazeni
        TableFragment.adapter.notifyDataSetChanged();
        // The pager is refreshed as well as the table, so other pages redraw with the changed
        // totals.
        MainActivity.sectionsPagerAdapter.notifyDataSetChanged();
    }
}
