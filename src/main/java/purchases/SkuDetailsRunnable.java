/*
 * When run, shows the captured product's price on the premium button and sets that button's click
 * to start the billing manager's purchase flow for the same details. setOnClickListener replaces
 * any earlier listener, so the button buys the product of whichever runnable ran last.
 */
package purchases;

import android.view.View;

import br.com.obroria.sortear.LAB.Subscription;

import com.android.billingclient.api.SkuDetails;

/**
 * Puts a product's price on the premium button, which then starts that product's purchase flow.
 */
public final class SkuDetailsRunnable implements Runnable {
    public final Subscription activity;
    public final SkuDetails skuDetails;

    public SkuDetailsRunnable(Subscription activity, SkuDetails skuDetails) {
        this.activity = activity;
        this.skuDetails = skuDetails;
    }

    @Override
    public void run() {
        activity.premiumButton.setText(skuDetails.getPrice());
        activity.premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.billingManager.launchPurchaseFlow(skuDetails);
            }
        });
    }
}
