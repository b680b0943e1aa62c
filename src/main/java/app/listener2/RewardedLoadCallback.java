package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import j6.j;
import u6.a_2;
import u6.b_2;

public final class RewardedLoadCallback extends b_2 {
    public final BeltaviaActivity activity;

    public RewardedLoadCallback(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void p(j loadAdError) {
        // A failed load leaves interstitialAdThird null.
        activity.interstitialAdThird = null;
    }

    @Override
    public final void s(Object o) {
        a_2 loaded = (a_2) o;
        activity.interstitialAdThird = loaded;
        // The loaded object is kept and given a callback that clears the reference again.
        loaded.c(new ClearRewardedCallback(this));
    }
}
