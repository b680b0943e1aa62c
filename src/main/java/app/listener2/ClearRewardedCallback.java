package app.listener2;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class ClearRewardedCallback extends FullScreenContentCallback {
    public final RewardedLoadCallback parent;

    public ClearRewardedCallback(RewardedLoadCallback parent) {
        this.parent = parent;
    }

    /**
     * Clears interstitialAdThird on the activity once the ad is dismissed.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {
        parent.activity.interstitialAdThird = null;
    }
}
