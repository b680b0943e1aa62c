package app.names.ui;

import br.com.obroria.sortear.nomes.NomeActivity;

import adcore.LoadError;

import ads.AdLoadListener;
import ads.FullScreenAd;

/**
 * Keeps the activity's adSunMoon slot holding the last loaded ad, or null.
 */
public final class SunMoonAdLoadCallback extends AdLoadListener {
    public final NomeActivity activity;

    public SunMoonAdLoadCallback(NomeActivity nomeActivity) {
        this.activity = nomeActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadError error) {
        this.activity.adSunMoon = null;
    }

    @Override
    public final void onAdLoaded(Object obj) {
        // The loaded object must be a FullScreenAd, or the cast throws.
        FullScreenAd interstitialAd = (FullScreenAd) obj;
        this.activity.adSunMoon = interstitialAd;
        interstitialAd.setContentCallback(new SunMoonAdClearCallback(this));
    }
}
