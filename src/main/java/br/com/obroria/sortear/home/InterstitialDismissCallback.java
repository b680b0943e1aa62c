/*
 * Clears MainActivity's interstitialAd once the user closes the ad, so that dismissed ad object is
 * not shown again.
 */
package br.com.obroria.sortear.home;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialDismissCallback extends FullScreenContentCallback {
    public final MainActivity activity;

    public InterstitialDismissCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        activity.interstitialAd = null;
    }
}
