/*
 * The load callback for ComrepeticaoActivity's ranking interstitial. A loaded ad is placed in
 * rankingAd, and the field is reset to null when the ad is dismissed or when a load fails.
 */
package listeners;

import br.com.obroria.sortear.numeros.ComrepeticaoActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the activity's rankingAd slot holding the loaded ranking ad until it is dismissed, or null.
 */
public final class AdLoadCallbackThird extends InterstitialAdLoadCallback {
    public final ComrepeticaoActivity activity;

    public AdLoadCallbackThird(ComrepeticaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.rankingAd = interstitialAd;
        // Interstitials are single-use, so the field is cleared after the ad closes to keep it
        // from being shown a second time.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.rankingAd = null;
            }
        });
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Setting null here also discards an earlier ad, so rankingAd stays empty after a failed
        // load.
        activity.rankingAd = null;
    }
}
