/*
 * Receives the interstitial load result for the grid activity. A loaded ad is stored in
 * gerenciadorAnuncios and given a callback that clears it once dismissed, while a failed load
 * clears it at once.
 */
package app.listener2;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import br.com.obroria.sortear.beltavia.GridNumerosActivity;

public final class GridNumerosCallback extends InterstitialAdLoadCallback {
    public final GridNumerosActivity activity;

    public GridNumerosCallback(GridNumerosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.gerenciadorAnuncios = ad;
        activity.gerenciadorAnuncios.setFullScreenContentCallback(new GridCallbackCleaner(this));
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
        activity.gerenciadorAnuncios = null;
    }
}
