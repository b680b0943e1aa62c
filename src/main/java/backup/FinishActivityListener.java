/*
 * Finishes the BackupActivity given at construction when the dialog button it is attached to is
 * clicked, whichever button was pressed.
 */
package backup;

import android.content.DialogInterface;

import br.com.obroria.sortear.backup.BackupActivity;

public final class FinishActivityListener implements DialogInterface.OnClickListener {
    public final BackupActivity activity;

    public FinishActivityListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
