/*
 * A long click on a month row asks for deletion through two chained confirmation dialogs. Only
 * after the user answers yes in both does it remove that month from the database, from the shared
 * vacation and sick-day lists, from the per-month value map and from the adapter's item list. The
 * row position and the yyyy-MM month code are captured when the listener is built, and the nested
 * dialog callbacks read them later. Nothing happens unless MainActivity.currentPage is 1; in that
 * case it returns false, so the long click is not consumed.
 */
package app.table;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

import app.database.DatabaseRepository;

import java.util.ListIterator;

public class DeleteMonthLongClickListener implements View.OnLongClickListener {
    public final int position;
    public final MonthTableAdapter adapter;
    public final String monthCode;

    public DeleteMonthLongClickListener(MonthTableAdapter adapter, int position, String monthCode) {
        this.adapter = adapter;
        this.position = position;
        this.monthCode = monthCode;
    }

    @Override
    public boolean onLongClick(View view) {
        // LONG CLICK !!!
        // Confirmation dialog
        Log.d("myTAG-RecyclerAdapter", "4. onBindViewHolder Dialog Smazani mesice - long clicked at position=" + position + " monthCislo=" + monthCode);
        if (MainActivity.currentPage != 1) {
            Log.e("myTAG-RecyclerAdapter", "4. onBindViewHolder Dialog Smazani mesice - neni na fragment table");
            return false;
        }
        // The yyyy-MM code is turned into the full month name followed by the year (pattern MMMM
        // yyyy) for the dialog message.
        String monthyear = adapter.dateUtils.reformatDate(monthCode, "yyyy-MM", "MMMM yyyy");
        // translate month
        if (MainActivity.appLanguage.equals("cs") || MainActivity.appLanguage.equals("sk")) {
            monthyear = adapter.dateUtils.formatCzechMonth(adapter.context, monthyear);
        }
        String headercozese = adapter.context.getResources().getString(R.string.smazaniMesiceText) + "\n\n";
        String dialogMessage = headercozese + monthyear;

        final AlertDialog dialog = new AlertDialog.Builder(adapter.context).create();
        // The dialog is non-cancelable, so it can only be closed through its yes or no button.
        dialog.setCancelable(false);
        String title = adapter.context.getResources().getString(R.string.smazaniMesice);
        dialog.setTitle(title);
        dialog.setMessage(dialogMessage);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, adapter.context.getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("myTAG-RecyclerAdapter", "4. onBindViewHolder Dialog Smazani mesice - vybrano ANO poprve");

                // The first yes only opens a second, also non-cancelable, confirmation. No data is
                // touched until this second dialog's yes.
                final AlertDialog dialog2 = new AlertDialog.Builder(adapter.context).create();
                dialog2.setCancelable(false);
                String title2 = adapter.context.getResources().getString(R.string.smazaniAreYouSureTitle);
                dialog2.setTitle(title2);
                String message2 = adapter.context.getResources().getString(R.string.smazaniAreYouSureMessage);
                dialog2.setMessage(message2);
                dialog2.setButton(AlertDialog.BUTTON_POSITIVE, adapter.context.getResources().getString(R.string.ano), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("myTAG-RecyclerAdapter", "4. onBindViewHolder Dialog Smazani mesice - vybrano ANO podruhe");
                        DatabaseRepository repository = MainActivity.dbHelper;
                        Log.d("myTAG-DatabaseRepository", "db repo - deleteMonth");
                        repository.open();
                        SQLiteDatabase database = DatabaseRepository.database;
                        Log.d("myTAG-DatabaseHandler", "dB - delete month " + monthCode);
                        // SQLite's substr with start 0 counts one position before the string, so
                        // substr(dateTime, 0, 8) yields the first 7 characters (yyyy-MM). That
                        // value is matched with LIKE against %monthCode%. removed receives the
                        // number of deleted rows.
                        int removed = database.delete("pichac", "substr(dateTime, 0, 8) LIKE ?", new String[]{"%" + monthCode + "%"});
                        Log.d("myTAG-DatabaseHandler", "dB - deleted rows " + removed);
                        // Delete days from lists
                        ListIterator<String> it = TableFragment.vacationDays.listIterator();
                        // Iterator.remove lets entries be dropped while walking the static list
                        // without a ConcurrentModificationException. Each entry must be at least 7
                        // characters long for substring(0, 7).
                        while (it.hasNext()) {
                            String pattern = it.next();
                            if (pattern.substring(0, 7).equals(monthCode)) {
                                it.remove();
                            }
                        }
                        // The same pruning is applied to the static sick-day list.
                        it = TableFragment.sickDays.listIterator();
                        while (it.hasNext()) {
                            String pattern = it.next();
                            if (pattern.substring(0, 7).equals(monthCode)) {
                                it.remove();
                            }
                        }
                        Log.d("myTAG-RecyclerAdapter", " saldoMonthlist - mazu " + monthCode);
                        // Drops this month's entry from the shared valuesMap, which is keyed by
                        // the same month code.
                        MainActivity.valuesMap.remove(monthCode);

                        // Uses the row index captured at construction, so this relies on items
                        // still holding this month at that index.
                        adapter.items.remove(position);
                        // Announces the removal of one row, then refreshes the table adapter and
                        // the pager so the other pages rebuild from the changed data.
                        adapter.notifyItemRangeRemoved(position, 1);
                        TableFragment.adapter.notifyDataSetChanged();
                        MainActivity.sectionsPagerAdapter.notifyDataSetChanged();
                    }
                });
                dialog2.setButton(AlertDialog.BUTTON_NEGATIVE, adapter.context.getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("myTAG-RecyclerAdapter", "4. onBindViewHolder Dialog Smazani mesice - vybrano NE");
                    }
                });
                dialog2.show();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, adapter.context.getResources().getString(R.string.ne), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("myTAG-RecyclerAdapter", "4. onBindViewHolder Dialog Smazani mesice - vybrano NE");
            }
        });
        dialog.show();

        // long click consumed
        return true;
    }
}
