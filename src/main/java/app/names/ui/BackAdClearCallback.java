package app.names.ui;

import androidx.fragment.app.v_2;

/**
 * Empties the activity's adBack slot when t() fires.
 */
public final class BackAdClearCallback extends v_2 {
    public final BackAdLoadCallback owner;

    public BackAdClearCallback(BackAdLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void t() {
        this.owner.activity.adBack = null;
    }
}
