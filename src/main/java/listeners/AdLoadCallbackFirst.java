/*
 * The load callback for ComrepeticaoActivity's back interstitial. A loaded ad goes into backAd,
 * and the field goes back to null when that ad is dismissed or when loading fails.
 */
package listeners;

import br.com.obroria.sortear.numeros.ComrepeticaoActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the activity's backAd slot holding the loaded back ad until it is dismissed, or null.
 */
public final class AdLoadCallbackFirst extends InterstitialAdLoadCallback {
    public final ComrepeticaoActivity activity;

    public AdLoadCallbackFirst(ComrepeticaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.backAd = interstitialAd;
        // Each interstitial can be shown only once, so dropping it on dismissal stops the same ad
        // from being shown again.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.backAd = null;
            }
        });
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // A failed load also throws away any ad kept from an earlier load.
        activity.backAd = null;
    }
}
