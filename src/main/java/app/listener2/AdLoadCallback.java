/*
 * Stores a successfully loaded interstitial in the static BeltaviaActivity.interstitialAdFirst,
 * which all instances share, and attaches a ResetDialogCallback that sets the field back to null
 * after dismissal. A failed load also stores null.
 */
package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        BeltaviaActivity.interstitialAdFirst = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        InterstitialAd loaded = ad;
        BeltaviaActivity.interstitialAdFirst = loaded;
        loaded.setFullScreenContentCallback(new ResetDialogCallback());
    }
}
