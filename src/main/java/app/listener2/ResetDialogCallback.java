package app.listener2;

import com.google.android.gms.ads.FullScreenContentCallback;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class ResetDialogCallback extends FullScreenContentCallback {
    @Override
    public final void onAdDismissedFullScreenContent() {
        // Clears the static interstitialAdFirst field, which is shared by every BeltaviaActivity.
        BeltaviaActivity.interstitialAdFirst = null;
    }
}
