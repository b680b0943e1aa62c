package imagens.callbacks;

import androidx.fragment.app.v_2;

public final class ClearOverviewCallback extends v_2 {
    public final OverviewLoadCallback owner;

    @Override
    public final void t() {
        owner.activity.interstitialAd = null;
    }

    public ClearOverviewCallback(OverviewLoadCallback owner) {
        super();
        this.owner = owner;
    }
}
