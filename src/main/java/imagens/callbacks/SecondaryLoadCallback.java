package imagens.callbacks;

import br.com.obroria.sortear.imagens.ImagemActivity;

public final class SecondaryLoadCallback extends u6.b_2 {
    public final ImagemActivity activity;

    @Override
    public final void s(Object object) {
        // Store the ad first, then attach ClearSecondaryCallback, which nulls this same field
        // again.
        u6.a_2 interstitialAd = (u6.a_2) object;
        activity.interstitialAdFinal = interstitialAd;
        interstitialAd.c(new ClearSecondaryCallback(this));
    }

    public SecondaryLoadCallback(ImagemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void p(j6.j jVar) {
        // Leaves interstitialAdFinal null on this path.
        activity.interstitialAdFinal = null;
    }
}
