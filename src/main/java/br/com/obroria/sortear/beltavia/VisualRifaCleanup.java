package br.com.obroria.sortear.beltavia;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class VisualRifaCleanup extends FullScreenContentCallback {
    public final VisualRifaActivity.AdLoadListener host;

    /**
     * The host must not be null: the dismiss callback reaches through it to the outer activity without a check.
     */
    public VisualRifaCleanup(VisualRifaActivity.AdLoadListener host) {
        this.host = host;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // drops the activity's reference to the ad
        host.outer.interstitialAd = null;
    }
}
