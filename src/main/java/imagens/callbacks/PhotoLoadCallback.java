package imagens.callbacks;

import br.com.obroria.sortear.imagens.ImagemActivity;

public final class PhotoLoadCallback extends u6.b_2 {
    public final ImagemActivity activity;

    @Override
    public final void s(Object object) {
        // Store the ad first, then attach ClearPhotoCallback, which nulls this same field again.
        u6.a_2 interstitialAd = (u6.a_2) object;
        activity.interstitialAdInicial = interstitialAd;
        interstitialAd.c(new ClearPhotoCallback(this));
    }

    public PhotoLoadCallback(ImagemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void p(j6.j jVar) {
        // Leaves interstitialAdInicial null on this path.
        activity.interstitialAdInicial = null;
    }
}
