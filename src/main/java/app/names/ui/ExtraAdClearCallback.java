package app.names.ui;

import androidx.fragment.app.v_2;

/**
 * Empties adExtra when t() fires, so the clear button skips it.
 */
public final class ExtraAdClearCallback extends v_2 {
    public final ExtraAdLoadCallback owner;

    public ExtraAdClearCallback(ExtraAdLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void t() {
        this.owner.activity.adExtra = null;
    }
}
