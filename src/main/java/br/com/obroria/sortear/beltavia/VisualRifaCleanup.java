package br.com.obroria.sortear.beltavia;

import androidx.fragment.app.v_2;

public final class VisualRifaCleanup extends v_2 {
    public final VisualRifaActivity.AdLoadListener host;

    /**
     * The host must not be null: t() reaches through it to the outer activity without a check.
     */
    public VisualRifaCleanup(VisualRifaActivity.AdLoadListener host) {
        this.host = host;
    }

    @Override
    public final void t() {
        // drops the activity's reference to the ad
        host.outer.interstitialAd = null;
    }
}
