/*
 * Nulls the overview activity's interstitialAd field once the full-screen ad is dismissed, so the
 * activity stops holding the ad it has just shown.
 */
package imagens.callbacks;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class ClearOverviewCallback extends FullScreenContentCallback {
    public final OverviewLoadCallback owner;

    @Override
    public final void onAdDismissedFullScreenContent() {
        owner.activity.interstitialAd = null;
    }

    public ClearOverviewCallback(OverviewLoadCallback owner) {
        super();
        this.owner = owner;
    }
}
