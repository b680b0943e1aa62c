/*
 * Closes a dialog on click and, when a listener was given, calls onDialogDismissed on that
 * listener's activity.
 */
package app.backup;

import android.app.AlertDialog;
import android.view.View;

import app.subscriptions.ActivityHolder;

public final class DismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final BackupHelper.BackupListener listener;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        if (listener != null) {
            ((ActivityHolder) listener).activity.onDialogDismissed();
        }
    }

    /**
     * Only an ActivityHolder can be passed in here, so the cast in onClick holds.
     */
    public DismissClickListener(AlertDialog dialog, ActivityHolder listener) {
        this.dialog = dialog;
        this.listener = listener;
    }
}
