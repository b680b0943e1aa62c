/*
 * Keeps the activity's adSunMoon slot holding the loaded interstitial, or null when loading fails.
 * A loaded ad gets a SunMoonAdClearCallback, which empties the slot once the ad is dismissed.
 */
package app.names.ui;

import br.com.obroria.sortear.nomes.NomeActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class SunMoonAdLoadCallback extends InterstitialAdLoadCallback {
    public final NomeActivity activity;

    public SunMoonAdLoadCallback(NomeActivity nomeActivity) {
        this.activity = nomeActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        this.activity.adSunMoon = null;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.adSunMoon = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new SunMoonAdClearCallback(this));
    }
}
