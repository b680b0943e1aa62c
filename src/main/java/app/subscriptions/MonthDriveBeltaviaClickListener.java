package app.subscriptions;

import android.view.View;

import br.com.obroria.sortear.AssinaturasActivity;

/**
 * Opens the URL billingManager gives for the month_drive_beltavia subscription, rather than starting
 * a purchase.
 */
public final class MonthDriveBeltaviaClickListener implements View.OnClickListener {
    public final AssinaturasActivity activity;

    public MonthDriveBeltaviaClickListener(AssinaturasActivity assinaturasActivity) {
        this.activity = assinaturasActivity;
    }

    @Override
    public final void onClick(View view) {
        AssinaturasActivity activity = this.activity;
        activity.appSettings.openUrl(activity.billingManager.buildSubscriptionUrl("month_drive_beltavia"));
    }
}
