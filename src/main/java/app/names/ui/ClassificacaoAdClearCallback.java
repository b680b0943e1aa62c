/*
 * Created by ClassificacaoAdLoadCallback when an ad loads, it reaches the activity through that
 * callback, so it clears the slot of the activity that received the ad.
 */
package app.names.ui;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Empties the activity's classificacaoAd slot when the ad is dismissed.
 */
public final class ClassificacaoAdClearCallback extends FullScreenContentCallback {
    public final ClassificacaoAdLoadCallback owner;

    public ClassificacaoAdClearCallback(ClassificacaoAdLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        this.owner.activity.classificacaoAd = null;
    }
}
