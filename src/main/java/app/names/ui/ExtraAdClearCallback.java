package app.names.ui;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Empties adExtra when the ad is dismissed, so the clear button skips it.
 */
public final class ExtraAdClearCallback extends FullScreenContentCallback {
    public final ExtraAdLoadCallback owner;

    public ExtraAdClearCallback(ExtraAdLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        this.owner.activity.adExtra = null;
    }
}
