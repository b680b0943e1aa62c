package app.names.ui;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Empties the activity's adBack slot when the ad is dismissed.
 */
public final class BackAdClearCallback extends FullScreenContentCallback {
    public final BackAdLoadCallback owner;

    public BackAdClearCallback(BackAdLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        this.owner.activity.adBack = null;
    }
}
