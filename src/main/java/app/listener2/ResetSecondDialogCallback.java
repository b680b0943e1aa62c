package app.listener2;

import com.google.android.gms.ads.FullScreenContentCallback;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class ResetSecondDialogCallback extends FullScreenContentCallback {
    @Override
    public final void onAdDismissedFullScreenContent() {
        // Clears the static interstitialAdSecond field, which is shared by every BeltaviaActivity.
        BeltaviaActivity.interstitialAdSecond = null;
    }
}
