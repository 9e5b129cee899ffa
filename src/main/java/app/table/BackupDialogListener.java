/*
 * Handles the backup choice of a dialog: a press of any button, whatever its index, makes the
 * owning TableFragment export a backup.
 */
package app.table;

import android.content.DialogInterface;
import android.util.Log;

public class BackupDialogListener implements DialogInterface.OnClickListener {
    private static final String TAG = "myTAG-FragmentTable";
    public final TableFragment owner;
    
    public BackupDialogListener(final TableFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Log.d(TAG, "menu_export() Backup - user selected backup");
        owner.exportBackup();
    }
}
