/*
 * When the initial interstitial ad is dismissed, this nulls the image activity's
 * interstitialAdInicial field, which PhotoLoadCallback had filled when the ad loaded.
 */
package imagens.callbacks;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class ClearPhotoCallback extends FullScreenContentCallback {
    public final PhotoLoadCallback owner;

    @Override
    public final void onAdDismissedFullScreenContent() {
        owner.activity.interstitialAdInicial = null;
    }

    public ClearPhotoCallback(PhotoLoadCallback owner) {
        super();
        this.owner = owner;
    }
}
