package app.listener2;

import androidx.fragment.app.v_2;

public final class ClearInterstitialCallback extends v_2 {
    public final InterstitialLoadCallback parent;

    public ClearInterstitialCallback(InterstitialLoadCallback parent) {
        this.parent = parent;
    }

    /**
     * Clears the activity's colorResetAd reference when t() runs.
     */
    @Override
    public final void t() {
        parent.activity.colorResetAd = null;
    }
}
