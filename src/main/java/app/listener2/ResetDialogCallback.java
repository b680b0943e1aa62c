package app.listener2;

import androidx.fragment.app.v_2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class ResetDialogCallback extends v_2 {
    @Override
    public final void t() {
        // Clears the static interstitialAdFirst field, which is shared by every BeltaviaActivity.
        BeltaviaActivity.interstitialAdFirst = null;
    }
}
