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
        TableFragment.pendingText = fragment.dayEditText.getText().toString();
        TableFragment.pendingTitleC = fragment.timeEditText.getText().toString();
        Log.d("myTAG-FragmentTable", "menu_add_manual_entry() - user selected date="+TableFragment.pendingText+" and time="+TableFragment.pendingTitleC);
        if (TableFragment.pendingText.equals("") || TableFragment.pendingTitleC.equals("")) {
            // An empty field stores nothing, as in the edit dialog.
            fragment.helper.showSnackBar(fragment.getString(R.string.table_Chyba_NesmiBytPrazdne), TableFragment.rootView);
            return;
        }
        if (TableFragment.pendingText != null && !TableFragment.pendingText.equals("")) {
            TableFragment.pendingText = fragment.helper.reformatDate(TableFragment.pendingText,"yyyy-M-d","yyyy-MM-dd");
        }
        if (TableFragment.pendingTitleC != null && !TableFragment.pendingTitleC.equals("")) {
            // Minutes and hours gain leading zeros, e.g. "9:5" becomes "09:05".
            TableFragment.pendingTitleC = fragment.helper.reformatDate(TableFragment.pendingTitleC, "H:m", "HH:mm");
        }
        Log.d("myTAG-FragmentTable", "menu_add_manual_entry() - convert to proper format date=" + TableFragment.pendingText + " and time=" + TableFragment.pendingTitleC);
        Log.d("myTAG-FragmentTable", "menu_add_manual_entry() - will insert date="+TableFragment.pendingText+" time="+TableFragment.pendingTitleC);
        MainActivity.dbHelper.insertRecord(3,TableFragment.pendingText,TableFragment.pendingTitleC);
        // obnoveni zobrazeni
        TableFragment.adapter.notifyDataSetChanged();
        MainActivity.sectionsPagerAdapter.notifyDataSetChanged();
    }
}
