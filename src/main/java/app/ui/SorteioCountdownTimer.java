/*
 * CountDownTimer that copies the remaining time into the activity's remainingMillis on each tick
 * and calls SorteioActivity.updateTimerText to redraw it.
 */
package app.ui;

import android.os.CountDownTimer;

import br.com.obroria.sortear.rafflegram.SorteioActivity;

/**
 * Ticks every interval ms (SorteioActivity gives 1000), copying the remaining time into the activity.
 */
public final class SorteioCountdownTimer extends CountDownTimer {
    public final SorteioActivity activity;

    public void onFinish() {
        SorteioActivity activity = this.activity;
        // On finish, remainingMillis is set to 6000 instead of 0, followed by the same redraw call
        // that onTick uses.
        activity.remainingMillis = 6000L;
        SorteioActivity.updateTimerText(activity);
    }

    public void onTick(long millisUntilFinished) {
        SorteioActivity activity = this.activity;
        activity.remainingMillis = millisUntilFinished;
        SorteioActivity.updateTimerText(activity);
    }

    public SorteioCountdownTimer(SorteioActivity activity, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.activity = activity;
    }
}
