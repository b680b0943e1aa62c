package app.listener2;

import androidx.fragment.app.v_2;

public final class ClearRewardedCallback extends v_2 {
    public final RewardedLoadCallback parent;

    public ClearRewardedCallback(RewardedLoadCallback parent) {
        this.parent = parent;
    }

    /**
     * Clears interstitialAdThird on the activity when t() runs.
     */
    @Override
    public final void t() {
        parent.activity.interstitialAdThird = null;
    }
}
