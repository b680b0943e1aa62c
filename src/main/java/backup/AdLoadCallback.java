/*
 * Receives the interstitial load result for the backup screen and keeps
 * BackupActivity.interstitialAd in step with it: a loaded ad is stored there, and the field is set
 * back to null when the ad is dismissed or a load fails.
 */
package backup;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import br.com.obroria.sortear.backup.BackupActivity;

public final class AdLoadCallback extends InterstitialAdLoadCallback {

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        (BackupActivity.interstitialAd = interstitialAd).setFullScreenContentCallback(new FullScreenContentCallback() {
            // Like the other screens' content callbacks: a shown ad is dropped once dismissed.
            @Override
            public void onAdDismissedFullScreenContent() {
                BackupActivity.interstitialAd = null;
            }
        });
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError interstitialAdLoadError) {
        // A failed load also clears any ad stored by an earlier load.
        BackupActivity.interstitialAd = null;
    }
}
