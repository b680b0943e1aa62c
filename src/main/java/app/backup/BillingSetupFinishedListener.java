package app.backup;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

public final class BillingSetupFinishedListener implements d4.c_2 {
    public final BillingManager manager;

    /**
     * Runs only when setup reports a of 0. It then requests "subs" details for every sku and
     * queries existing purchases. Any other result does nothing.
     */
    public final void a(BillingResult res) {
        if (res.a == 0) {
            BillingManager manager = this.manager;
            // Copies the list, so later changes to manager.skus do not alter the request.
            ArrayList skuList = new ArrayList<>(manager.skus);
            ArrayList skuProductList = new ArrayList<>(skuList);
            d4.b_2 client = manager.billingClient;
            d4.f skuDetailsParams = new d4.f();
            skuDetailsParams.a = "subs";
            skuDetailsParams.b = skuProductList;
            client.j(skuDetailsParams, new SkuDetailsListener(manager));
            manager.billingClient.i(new QueryPurchasesListener(this));
        }
    }

    public BillingSetupFinishedListener(BillingManager manager) {
        this.manager = manager;
    }
}
