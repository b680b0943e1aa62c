package imagens.callbacks;

import androidx.fragment.app.v_2;

public final class ClearPhotoCallback extends v_2 {
    public final PhotoLoadCallback owner;

    @Override
    public final void t() {
        owner.activity.interstitialAdInicial = null;
    }

    public ClearPhotoCallback(PhotoLoadCallback owner) {
        super();
        this.owner = owner;
    }
}
