package imagens.callbacks;

import br.com.obroria.sortear.imagens.VisaoGeralActivity;

public final class OverviewLoadCallback extends u6.b_2 {
    public final VisaoGeralActivity activity;

    @Override
    public final void s(Object object) {
        // Store the ad first, then attach ClearOverviewCallback, which nulls this same field
        // again.
        u6.a_2 interstitialAd = (u6.a_2) object;
        activity.interstitialAd = interstitialAd;
        interstitialAd.c(new ClearOverviewCallback(this));
    }

    public OverviewLoadCallback(VisaoGeralActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void p(j6.j jVar) {
        // Leaves the activity's interstitialAd null on this path.
        activity.interstitialAd = null;
    }
}
