/*
 * A click handler that BillingTaskRunnable sets on the monthly button once that product's
 * SkuDetails are known. A click starts the purchase flow for those details through the activity's
 * billingHelper.
 */
package app.listener2;

import android.view.View;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import com.android.billingclient.api.SkuDetails;

public final class PurchaseClickListener implements View.OnClickListener {
    public final BeltaviaActivity activity;
    public final SkuDetails details;

    public PurchaseClickListener(BeltaviaActivity activity, SkuDetails details) {
        this.activity = activity;
        this.details = details;
    }

    @Override
    public final void onClick(View v) {
        activity.billingHelper.launchPurchaseFlow(details);
    }
}
