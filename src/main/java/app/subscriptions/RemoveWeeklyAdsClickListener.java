/*
 * Opens the URL that billingManager builds for the remove_weekly_ads subscription through
 * appSettings.openUrl, instead of starting a purchase.
 */
package app.subscriptions;

import android.view.View;

import br.com.obroria.sortear.AssinaturasActivity;

public final class RemoveWeeklyAdsClickListener implements View.OnClickListener {
    public final AssinaturasActivity activity;

    public RemoveWeeklyAdsClickListener(AssinaturasActivity assinaturasActivity) {
        this.activity = assinaturasActivity;
    }

    @Override
    public final void onClick(View view) {
        AssinaturasActivity activity = this.activity;
        activity.appSettings.openUrl(activity.billingManager.buildSubscriptionUrl("remove_weekly_ads"));
    }
}
