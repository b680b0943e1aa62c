/*
 * Keeps the activity's adBack slot holding the loaded interstitial, or null when loading fails. A
 * loaded ad gets a BackAdClearCallback, which empties the slot again once the ad is dismissed.
 */
package app.names.ui;

import br.com.obroria.sortear.nomes.NomeActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class BackAdLoadCallback extends InterstitialAdLoadCallback {
    public final NomeActivity activity;

    public BackAdLoadCallback(NomeActivity nomeActivity) {
        this.activity = nomeActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.adBack = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.adBack = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new BackAdClearCallback(this));
    }
}
