package app.names.ui;

import br.com.obroria.sortear.nomes.NomeActivity;

import adcore.LoadError;

import ads.AdLoadListener;
import ads.FullScreenAd;

/**
 * Keeps the activity's adBack slot holding the last loaded ad, or null.
 */
public final class BackAdLoadCallback extends AdLoadListener {
    public final NomeActivity activity;

    public BackAdLoadCallback(NomeActivity nomeActivity) {
        this.activity = nomeActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadError error) {
        this.activity.adBack = null;
    }

    @Override
    public final void onAdLoaded(Object obj) {
        // The loaded object must be a FullScreenAd, or the cast throws.
        FullScreenAd interstitialAd = (FullScreenAd) obj;
        this.activity.adBack = interstitialAd;
        interstitialAd.setContentCallback(new BackAdClearCallback(this));
    }
}
