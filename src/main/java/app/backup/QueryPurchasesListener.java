/*
 * Turns the answer to the subscription purchase query into one onPurchaseStatus call for each sku
 * in manager.skus. The status is true when any returned purchase lists that sku.
 */
package app.backup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import app.purchases.PurchaseListener;

import java.util.List;

public final class QueryPurchasesListener implements PurchasesResponseListener {
    public final BillingSetupFinishedListener parent;

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        BillingManager manager = parent.manager;
        // The result code is not read, and a null or empty list reports every sku as not
        // purchased.
        if (purchases != null && !purchases.isEmpty()) {
            for (String sku : manager.skus) {
                // Only the sku lists are compared, so a purchase in any state counts as a match.
                boolean matched = purchases.stream().anyMatch(new SkuMatchPredicate(sku));
                PurchaseListener listener = manager.listener;
                if (listener != null) {
                    listener.onPurchaseStatus(sku, matched);
                }
            }
        } else if (manager.listener != null) {
            for (String sku : manager.skus) {
                manager.listener.onPurchaseStatus(sku, false);
            }
        }
    }

    public QueryPurchasesListener(BillingSetupFinishedListener parent) {
        this.parent = parent;
    }
}
