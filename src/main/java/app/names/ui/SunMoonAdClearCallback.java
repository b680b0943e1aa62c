package app.names.ui;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Empties the activity's adSunMoon slot when the ad is dismissed.
 */
public final class SunMoonAdClearCallback extends FullScreenContentCallback {
    public final SunMoonAdLoadCallback owner;

    public SunMoonAdClearCallback(SunMoonAdLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        this.owner.activity.adSunMoon = null;
    }
}
