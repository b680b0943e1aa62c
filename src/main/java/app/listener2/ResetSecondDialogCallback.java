package app.listener2;

import androidx.fragment.app.v_2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class ResetSecondDialogCallback extends v_2 {
    @Override
    public final void t() {
        // Clears the static interstitialAdSecond field, which is shared by every BeltaviaActivity.
        BeltaviaActivity.interstitialAdSecond = null;
    }
}
