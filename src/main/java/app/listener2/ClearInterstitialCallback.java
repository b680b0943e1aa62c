/*
 * A full-screen callback that InterstitialLoadCallback attaches to each ad it loads. It reaches
 * the activity through that parent and, on dismissal, clears the ad reference that the parent
 * stored.
 */
package app.listener2;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class ClearInterstitialCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback parent;

    public ClearInterstitialCallback(InterstitialLoadCallback parent) {
        this.parent = parent;
    }

    /**
     * Clears the activity's interstitialAdReset reference once the ad is dismissed.
     */
    @Override
    public final void onAdDismissedFullScreenContent() {
        parent.activity.interstitialAdReset = null;
    }
}
