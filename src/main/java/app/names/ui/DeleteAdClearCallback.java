package app.names.ui;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Empties the activity's adDelete slot when the ad is dismissed.
 */
public final class DeleteAdClearCallback extends FullScreenContentCallback {
    public final DeleteAdLoadCallback owner;

    public DeleteAdClearCallback(DeleteAdLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        this.owner.activity.adDelete = null;
    }
}
