/*
 * Runs when the plain-text export option is chosen. Paid users get the lines of
 * TableFragment.exportLines, which MonthTableAdapter fills as month cards first bind, joined and
 * sent as a text/plain ACTION_SEND intent. Everyone else is asked to get the paid version instead.
 */
package app.table;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import cz.cyvovan.dochazka.MainActivity;

public class PlainTextExportListener implements DialogInterface.OnClickListener {
    private static final String TAG = "myTAG-FragmentTable";
    public final TableFragment owner;
    
    public PlainTextExportListener(final TableFragment tableFragment) {
        owner = tableFragment;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Log.d(TAG, "menu_export() - user selected plain text");
        if (MainActivity.paidStatus) {
            Log.d(TAG, "export_PlainText()");
            StringBuilder builder = new StringBuilder();
            // Each line, the last one included, ends with a newline; an empty list sends empty
            // text.
            for (int i = 0; i < TableFragment.exportLines.size(); i++) {
                String line = TableFragment.exportLines.get(i) + "\n";
                Log.d(TAG, "export_PlainText() - looping via exportArray " + i + " " + line);
                builder.append(line);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            intent.setType("text/plain");
            owner.startActivity(intent);
        } else {
            owner.ask_for_paid_version(true);
        }
    }
}
