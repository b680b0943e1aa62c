/*
 * Stores the result of an interstitial ad load in TutorialActivity's static interstitialAd field:
 * the ad on success and null on failure. A null field therefore means no ad is ready to show.
 */
package app.core.ui.screens;

import br.com.obroria.sortear.tutoriais.TutorialActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the loaded interstitial in TutorialActivity.interstitialAd, and clears it when loading fails.
 */
public final class TutorialInterstitialCallback extends InterstitialAdLoadCallback {
    public final TutorialActivity activity;

    public TutorialInterstitialCallback(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        TutorialActivity.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Clearing the field stops an ad from an earlier load from staying there after a later
        // load fails.
        TutorialActivity.interstitialAd = null;
    }
}
