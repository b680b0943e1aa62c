package imagens.callbacks;

import androidx.fragment.app.v_2;

public final class ClearSecondaryCallback extends v_2 {
    public final SecondaryLoadCallback owner;

    @Override
    public final void t() {
        owner.activity.interstitialAdFinal = null;
    }

    public ClearSecondaryCallback(SecondaryLoadCallback owner) {
        super();
        this.owner = owner;
    }
}
