/*
 * Fills the activity's classificacaoAd slot with the loaded interstitial, or sets it to null when
 * loading fails. Code reading the slot thus sees a ready ad or null.
 */
package app.names.ui;

import br.com.obroria.sortear.nomes.NomeActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class ClassificacaoAdLoadCallback extends InterstitialAdLoadCallback {
    public final NomeActivity activity;

    public ClassificacaoAdLoadCallback(NomeActivity nomeActivity) {
        this.activity = nomeActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.classificacaoAd = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // A new load result replaces any ad already held in the slot.
        this.activity.classificacaoAd = interstitialAd;
        // Empties the slot again once the ad is dismissed.
        interstitialAd.setFullScreenContentCallback(new ClassificacaoAdClearCallback(this));
    }
}
