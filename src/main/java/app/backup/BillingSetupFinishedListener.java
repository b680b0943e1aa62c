/*
 * Handles the end of the billing setup that BillingManager's constructor starts. On success it
 * sends two asynchronous subscription queries. The sku-details answer goes to SkuDetailsListener
 * and the purchases answer goes to QueryPurchasesListener, and both read the manager's sku list
 * and client.
 */
package app.backup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;

public final class BillingSetupFinishedListener implements BillingClientStateListener {
    public final BillingManager manager;

    /**
     * Runs only when setup reports response code 0. It then requests "subs" details for every sku and
     * queries existing purchases. Any other result does nothing.
     */
    @Override
    public final void onBillingSetupFinished(BillingResult res) {
        if (res.getResponseCode() == 0) {
            BillingManager manager = this.manager;
            // The skus are copied into a new list, so the request is built from a list separate
            // from manager.skus.
            ArrayList skuList = new ArrayList<>(manager.skus);
            ArrayList skuProductList = new ArrayList<>(skuList);
            BillingClient client = manager.billingClient;
            SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setType("subs").setSkusList(skuProductList).build();
            client.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsListener(manager));
            // QueryPurchasesListener receives this object, not the manager, and reaches the
            // manager through its manager field.
            manager.billingClient.queryPurchasesAsync("subs", new QueryPurchasesListener(this));
        }
    }

    /**
     * A dropped connection is ignored, and nothing here reconnects or reruns the queries.
     */
    @Override
    public final void onBillingServiceDisconnected() {
    }

    public BillingSetupFinishedListener(BillingManager manager) {
        this.manager = manager;
    }
}
