/*
 * The load callback for SemrepeticaoActivity's reset interstitial. A successful load stores the ad
 * in resetInterstitialAd, and the field is nulled when that ad is dismissed or when a load fails.
 */
package n3;

import br.com.obroria.sortear.numeros.SemrepeticaoActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the activity's resetInterstitialAd slot holding the loaded reset ad until it is dismissed, or null.
 */
public final class ResetInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final SemrepeticaoActivity activity;

    public ResetInterstitialLoadCallback(SemrepeticaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.resetInterstitialAd = interstitialAd;
        // The same interstitial cannot be shown twice, so the field is emptied when the user
        // closes this ad.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.resetInterstitialAd = null;
            }
        });
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Nulling here also discards an earlier ad, so resetInterstitialAd holds nothing after a
        // failed load.
        activity.resetInterstitialAd = null;
    }
}
