/*
 * Starts the billing purchase flow for the captured SkuDetails when clicked; BindSkuPriceRunnable
 * attaches it to driveButton when the monthly drive product is not yet enabled.
 */
package app.subscriptions;

import android.view.View;

import br.com.obroria.sortear.AssinaturasActivity;

import com.android.billingclient.api.SkuDetails;

public final class MonthlySkuClickListener implements View.OnClickListener {
    public final AssinaturasActivity activity;
    public final SkuDetails skuDetails;

    public MonthlySkuClickListener(AssinaturasActivity assinaturasActivity, SkuDetails skuDetails) {
        this.activity = assinaturasActivity;
        this.skuDetails = skuDetails;
    }

    @Override
    public final void onClick(View view) {
        this.activity.billingManager.launchPurchaseFlow(this.skuDetails);
    }
}
