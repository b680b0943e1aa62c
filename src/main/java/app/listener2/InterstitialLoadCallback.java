/*
 * A load callback that stores a loaded interstitial in interstitialAdReset on one BeltaviaActivity
 * instance, unlike the callbacks that use static fields. It attaches a ClearInterstitialCallback
 * that sets the field back to null after dismissal.
 */
package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final BeltaviaActivity activity;

    public InterstitialLoadCallback(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // A failed load leaves interstitialAdReset null.
        activity.interstitialAdReset = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        InterstitialAd loaded = ad;
        activity.interstitialAdReset = loaded;
        // Passing this gives the dismissal callback a way to reach the activity through its parent
        // field.
        loaded.setFullScreenContentCallback(new ClearInterstitialCallback(this));
    }
}
