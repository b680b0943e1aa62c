/*
 * Starts the billing purchase flow for the captured SkuDetails when clicked; BindSkuPriceRunnable
 * attaches it to adsButton when remove_weekly_ads is not yet owned.
 */
package app.subscriptions;

import android.view.View;

import br.com.obroria.sortear.AssinaturasActivity;

import com.android.billingclient.api.SkuDetails;

public final class WeeklySkuClickListener implements View.OnClickListener {
    public final AssinaturasActivity activity;
    public final SkuDetails skuDetails;

    public WeeklySkuClickListener(AssinaturasActivity activity, SkuDetails skuDetails) {
        this.activity = activity;
        this.skuDetails = skuDetails;
    }

    @Override
    public final void onClick(View view) {
        activity.billingManager.launchPurchaseFlow(this.skuDetails);
    }
}
