/*
 * A load callback that puts a loaded interstitial into TemasActivity.interstitialAd. It sets that
 * field back to null when the ad is dismissed or when loading fails, and it never starts a load
 * itself.
 */
package callbacks;

import br.com.obroria.sortear.temas.activitys.TemasActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps TemasActivity's interstitialAd slot holding the loaded ad until it is dismissed, or null.
 */
public final class InterstitialLoadHandler extends InterstitialAdLoadCallback {
    public final TemasActivity activity;

    public InterstitialLoadHandler(TemasActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        // An interstitial can be shown only once, so clearing the field on dismissal keeps a used
        // ad from being shown again.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.interstitialAd = null;
            }
        });
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.interstitialAd = null;
    }
}
