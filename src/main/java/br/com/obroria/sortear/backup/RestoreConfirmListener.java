/*
 * Positive-button listener for the restore confirmation: it stores the activity, the copied file's
 * path and the picked display name, then passes them to BackupHelper.restoreBackup.
 */
package br.com.obroria.sortear.backup;

import android.content.DialogInterface;

public final class RestoreConfirmListener implements DialogInterface.OnClickListener {

    public final BackupActivity activity;
    public final String path;
    public final String fileName;

    public RestoreConfirmListener(
        BackupActivity activity,
        String path,
        String fileName
    ) {
        this.activity = activity;
        this.path = path;
        this.fileName = fileName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The selection, view, database name and timestamp are read from the activity at click
        // time, not when the listener was built.
        activity.helper.restoreBackup(
            activity.selectedIndex,
            activity.selectedView,
            path,
            activity.databaseName,
            fileName,
            activity.timestamp
        );
    }
}
