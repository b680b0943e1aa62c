/*
 * Keeps the activity's adDelete slot holding the loaded interstitial, or null when loading fails.
 * A loaded ad gets a DeleteAdClearCallback, which empties the slot after the ad is dismissed.
 */
package app.names.ui;

import br.com.obroria.sortear.nomes.NomeActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class DeleteAdLoadCallback extends InterstitialAdLoadCallback {
    public final NomeActivity activity;

    public DeleteAdLoadCallback(NomeActivity nomeActivity) {
        this.activity = nomeActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.adDelete = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.adDelete = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new DeleteAdClearCallback(this));
    }
}
