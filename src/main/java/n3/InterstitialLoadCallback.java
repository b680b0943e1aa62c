/*
 * The load callback for SemrepeticaoActivity's back interstitial. The loaded ad is stored in
 * interstitialAd, and that field becomes null again once the ad is dismissed or when loading
 * fails.
 */
package n3;

import br.com.obroria.sortear.numeros.SemrepeticaoActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the activity's interstitialAd slot holding the loaded back ad until it is dismissed, or null.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final SemrepeticaoActivity activity;

    public InterstitialLoadCallback(SemrepeticaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        // An interstitial may be shown only once, so clearing the field after dismissal prevents
        // showing an ad that has already been used.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.interstitialAd = null;
            }
        });
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // A failed load also clears any ad left from before, so the field never keeps a stale one.
        activity.interstitialAd = null;
    }
}
