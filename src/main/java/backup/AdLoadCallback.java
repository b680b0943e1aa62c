package backup;

import adload.LoadError;

import ads.AdLoadHandler;
import ads.FullScreenAd;

import br.com.obroria.sortear.backup.BackupActivity;

import callback.AdContentCallback;

/**
 * Keeps the loaded interstitial in a static field on BackupActivity and sets that field to null
 * when loading fails.
 */
public final class AdLoadCallback extends AdLoadHandler {

    @Override
    public final void onAdLoaded(Object interstitialAd) {
        (BackupActivity.interstitialAd = (FullScreenAd) interstitialAd).setCallback(new AdContentCallback());
    }

    @Override
    public final void onAdFailedToLoad(LoadError interstitialAdLoadError) {
        BackupActivity.interstitialAd = null;
    }
}
