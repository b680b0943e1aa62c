package app.ui;

import android.os.CountDownTimer;

import br.com.obroria.sortear.rafflegram.SorteioActivity;

/**
 * Ticks every interval ms (SorteioActivity gives 1000), copying the remaining time into the activity.
 */
public final class SorteioCountdownTimer extends CountDownTimer {
    public final SorteioActivity activity;

    public void onFinish() {
        CountDownTimer timer = SorteioActivity.countDownTimer;
        SorteioActivity activity = this.activity;
        // On finish the remaining time is set to 6000 ms, not 0, before the display refreshes.
        activity.remainingMillis = 6000L;
        SorteioActivity.updateTimerText(activity);
    }

    public void onTick(long j) {
        SorteioActivity activity = this.activity;
        activity.remainingMillis = j;
        SorteioActivity.updateTimerText(activity);
    }

    public SorteioCountdownTimer(SorteioActivity activity, long j, long interval) {
        super(j, interval);
        this.activity = activity;
    }
}
