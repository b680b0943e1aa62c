package app.listener2;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class GridCallbackCleaner extends FullScreenContentCallback {
    public final GridNumerosCallback owner;

    public GridCallbackCleaner(GridNumerosCallback owner) {
        this.owner = owner;
    }

    /**
     * Registered in GridNumerosCallback.onAdLoaded, this clears the activity's gerenciadorAnuncios once the ad
     * is dismissed.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        owner.activity.gerenciadorAnuncios = null;
    }
}
