package app.names.ui;

import br.com.obroria.sortear.nomes.NomeActivity;

import adcore.LoadError;

import ads.AdLoadListener;
import ads.FullScreenAd;

/**
 * Keeps the activity's adDelete slot holding the last loaded ad, or null.
 */
public final class DeleteAdLoadCallback extends AdLoadListener {
    public final NomeActivity activity;

    public DeleteAdLoadCallback(NomeActivity nomeActivity) {
        this.activity = nomeActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadError error) {
        this.activity.adDelete = null;
    }

    @Override
    public final void onAdLoaded(Object obj) {
        // The loaded object must be a FullScreenAd, or the cast throws.
        FullScreenAd interstitialAd = (FullScreenAd) obj;
        this.activity.adDelete = interstitialAd;
        interstitialAd.setContentCallback(new DeleteAdClearCallback(this));
    }
}
