/*
 * Handles the result of loading an interstitial ad for the overview activity. On success it stores
 * the ad in the activity and attaches ClearOverviewCallback, which nulls the field again after
 * dismissal; on failure it leaves the field null.
 */
package imagens.callbacks;

import br.com.obroria.sortear.imagens.VisaoGeralActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class OverviewLoadCallback extends InterstitialAdLoadCallback {
    public final VisaoGeralActivity activity;

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new ClearOverviewCallback(this));
    }

    public OverviewLoadCallback(VisaoGeralActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.interstitialAd = null;
    }
}
