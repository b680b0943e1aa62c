package app.names.ui;

import androidx.fragment.app.v_2;

/**
 * Empties the activity's adSunMoon slot when t() fires.
 */
public final class SunMoonAdClearCallback extends v_2 {
    public final SunMoonAdLoadCallback owner;

    public SunMoonAdClearCallback(SunMoonAdLoadCallback loadCallback) {
        this.owner = loadCallback;
    }

    @Override
    public final void t() {
        this.owner.activity.adSunMoon = null;
    }
}
