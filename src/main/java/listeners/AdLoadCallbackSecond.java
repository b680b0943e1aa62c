/*
 * The load callback for ComrepeticaoActivity's reset interstitial. Once loaded, the ad waits in
 * resetAd; dismissing it or a failed load puts null back in that field.
 */
package listeners;

import br.com.obroria.sortear.numeros.ComrepeticaoActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the activity's resetAd slot holding the loaded reset ad until it is dismissed, or null.
 */
public final class AdLoadCallbackSecond extends InterstitialAdLoadCallback {
    public final ComrepeticaoActivity activity;

    public AdLoadCallbackSecond(ComrepeticaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.resetAd = interstitialAd;
        // An interstitial cannot be shown twice, so the field is emptied as soon as the user
        // closes this ad.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.resetAd = null;
            }
        });
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Clearing on failure also drops any older ad, so resetAd holds nothing after a failed
        // load.
        activity.resetAd = null;
    }
}
