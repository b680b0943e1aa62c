/*
 * Wraps an AssinaturasActivity so it can be passed to BackupHelper as a BackupListener; it adds no
 * behavior.
 */
package app.subscriptions;

import br.com.obroria.sortear.AssinaturasActivity;

import app.backup.BackupHelper;

public final class ActivityHolder implements BackupHelper.BackupListener {
    public final AssinaturasActivity activity;

    public ActivityHolder(AssinaturasActivity assinaturasActivity) {
        this.activity = assinaturasActivity;
    }
}
