/*
 * Handles the result of loading the image activity's final interstitial ad. On success it stores
 * the ad in interstitialAdFinal and attaches ClearSecondaryCallback, which nulls that field again
 * after dismissal; on failure it sets the field to null.
 */
package imagens.callbacks;

import br.com.obroria.sortear.imagens.ImagemActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class SecondaryLoadCallback extends InterstitialAdLoadCallback {
    public final ImagemActivity activity;

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAdFinal = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new ClearSecondaryCallback(this));
    }

    public SecondaryLoadCallback(ImagemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.interstitialAdFinal = null;
    }
}
