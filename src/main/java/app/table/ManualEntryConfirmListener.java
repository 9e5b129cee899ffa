package app.table;

import android.content.DialogInterface;
import android.util.Log;

import cz.cyvovan.dochazka.MainActivity;
import cz.cyvovan.dochazka.R;

public class ManualEntryConfirmListener implements DialogInterface.OnClickListener {

    public final TableFragment fragment;

    public ManualEntryConfirmListener(TableFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Copies the entered day and time into TableFragment's static fields, pads them to fixed
     * width, inserts a type 3 record and then refreshes the table and pager. An empty field only
     * shows a snackbar.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        TableFragment.pendingManualDate = fragment.dayEditText.getText().toString();
        TableFragment.pendingManualTime = fragment.timeEditText.getText().toString();
        Log.d("myTAG-FragmentTable", "menu_add_manual_entry() - user selected date="+TableFragment.pendingManualDate+" and time="+TableFragment.pendingManualTime);
        if (TableFragment.pendingManualDate.equals("") || TableFragment.pendingManualTime.equals("")) {
            // An empty field stores nothing, as in the edit dialog.
            fragment.helper.showSnackBar(fragment.getString(R.string.table_Chyba_NesmiBytPrazdne), TableFragment.rootView);
            return;
        }
        if (TableFragment.pendingManualDate != null && !TableFragment.pendingManualDate.equals("")) {
            TableFragment.pendingManualDate = fragment.helper.reformatDate(TableFragment.pendingManualDate,"yyyy-M-d","yyyy-MM-dd");
        }
        if (TableFragment.pendingManualTime != null && !TableFragment.pendingManualTime.equals("")) {
            // Minutes and hours gain leading zeros, e.g. "9:5" becomes "09:05".
            TableFragment.pendingManualTime = fragment.helper.reformatDate(TableFragment.pendingManualTime, "H:m", "HH:mm");
        }
        Log.d("myTAG-FragmentTable", "menu_add_manual_entry() - convert to proper format date=" + TableFragment.pendingManualDate + " and time=" + TableFragment.pendingManualTime);
        Log.d("myTAG-FragmentTable", "menu_add_manual_entry() - will insert date="+TableFragment.pendingManualDate+" time="+TableFragment.pendingManualTime);
        MainActivity.dbHelper.insertRecord(3,TableFragment.pendingManualDate,TableFragment.pendingManualTime);
        // obnoveni zobrazeni
        TableFragment.adapter.notifyDataSetChanged();
        MainActivity.sectionsPagerAdapter.notifyDataSetChanged();
    }
}
