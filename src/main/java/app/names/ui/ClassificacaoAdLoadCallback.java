package app.names.ui;

import br.com.obroria.sortear.nomes.NomeActivity;

import adcore.LoadError;

import ads.AdLoadListener;
import ads.FullScreenAd;

/**
 * Keeps the activity's classificacaoAd slot holding the last loaded ad, or null.
 */
public final class ClassificacaoAdLoadCallback extends AdLoadListener {
    public final NomeActivity activity;

    public ClassificacaoAdLoadCallback(NomeActivity nomeActivity) {
        this.activity = nomeActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadError error) {
        this.activity.classificacaoAd = null;
    }

    @Override
    public final void onAdLoaded(Object obj) {
        // The loaded object must be a FullScreenAd, or the cast throws.
        FullScreenAd interstitialAd = (FullScreenAd) obj;
        this.activity.classificacaoAd = interstitialAd;
        // Empties the slot again once t() fires.
        interstitialAd.setContentCallback(new ClassificacaoAdClearCallback(this));
    }
}
