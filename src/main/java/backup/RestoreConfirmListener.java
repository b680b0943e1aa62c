/*
 * Runs the confirmed restore. It looks up the chosen BackupEntry and passes its path and name,
 * together with the database name, page index, status view and a fresh timestamp, to the owner's
 * BackupHelper.restoreBackup.
 */
package backup;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.backup.BackupHelper;

public final class RestoreConfirmListener implements DialogInterface.OnClickListener {

    public final BackupPagerAdapter owner;
    public final ArrayAdapter adapter;
    /**
     * This is the row index of the chosen backup in adapter, not the pager page; the page index is
     * held in backupType.
     */
    public final int position;
    public final String databaseName;
    public final int backupType;
    public final TextView statusView;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BackupHelper restoreHelper = owner.helper;
        String backupDbPath = ((BackupEntry) adapter.getItem(position)).path;
        String backupFileName = ((BackupEntry) adapter.getItem(position)).name;

        // The timestamp is made at confirmation time.
        restoreHelper.restoreBackup(backupType, statusView, backupDbPath, databaseName,
                backupFileName, BackupHelper.formatTimestamp(Boolean.TRUE));
    }


    public RestoreConfirmListener(BackupPagerAdapter owner, ArrayAdapter adapter, int position, String databaseName, int backupType, TextView statusView) {
        this.owner = owner;
        this.adapter = adapter;
        this.position = position;
        this.databaseName = databaseName;
        this.backupType = backupType;
        this.statusView = statusView;
    }
}
