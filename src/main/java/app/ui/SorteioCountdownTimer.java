package app.ui;

import android.os.CountDownTimer;

import br.com.obroria.sortear.rafflegram.SorteioActivity;

/**
 * Ticks every 1000 ms, copying the remaining time into the activity.
 */
public final class SorteioCountdownTimer extends CountDownTimer {
    public final SorteioActivity activity;

    public void onFinish() {
        CountDownTimer timer = SorteioActivity.countdownTimer;
        SorteioActivity activity = this.activity;
        // On finish the remaining time is set to 6000 ms, not 0, before the display refreshes.
        activity.remainingMillis = 6000L;
        SorteioActivity.updateCountdown(activity);
    }

    public void onTick(long j) {
        SorteioActivity activity = this.activity;
        activity.remainingMillis = j;
        SorteioActivity.updateCountdown(activity);
    }

    public SorteioCountdownTimer(SorteioActivity activity, long j) {
        super(j, 1000);
        this.activity = activity;
    }
}
