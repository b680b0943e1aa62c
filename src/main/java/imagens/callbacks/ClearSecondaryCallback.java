/*
 * When the final interstitial ad is dismissed, this nulls the image activity's interstitialAdFinal
 * field, which SecondaryLoadCallback had filled when the ad loaded.
 */
package imagens.callbacks;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class ClearSecondaryCallback extends FullScreenContentCallback {
    public final SecondaryLoadCallback owner;

    @Override
    public final void onAdDismissedFullScreenContent() {
        owner.activity.interstitialAdFinal = null;
    }

    public ClearSecondaryCallback(SecondaryLoadCallback owner) {
        super();
        this.owner = owner;
    }
}
