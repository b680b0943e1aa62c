package app.names.ui;

import androidx.fragment.app.v_2;

/**
 * Empties the activity's adDelete slot when t() fires.
 */
public final class DeleteAdClearCallback extends v_2 {
    public final DeleteAdLoadCallback owner;

    public DeleteAdClearCallback(DeleteAdLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void t() {
        this.owner.activity.adDelete = null;
    }
}
