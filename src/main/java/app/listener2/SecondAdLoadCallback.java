package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import j6.j;
import u6.a_2;
import u6.b_2;

public final class SecondAdLoadCallback extends b_2 {
    @Override
    public final void p(j loadAdError) {
        BeltaviaActivity.interstitialAdSecond = null;
    }

    @Override
    public final void s(Object o) {
        a_2 loaded = (a_2) o;
        BeltaviaActivity.interstitialAdSecond = loaded;
        // The loaded object goes into the static field, and a failed load leaves it null.
        loaded.c(new ResetSecondDialogCallback());
    }
}
