package app.backup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Acknowledges the purchased items that are not acknowledged yet. target must be the
 * BillingManager.
 */
public final class QueryPurchasesTask implements PurchasesResponseListener {
    public final Object target;

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
        BillingManager manager = (BillingManager) this.target;
        if (result.getResponseCode() == 0) {
            for (Purchase purchase : purchases) {
                // state is 2 (pending) or 1 (purchased); only purchased items are acknowledged.
                int state = purchase.getPurchaseState();
                if (state == 1 && !purchase.isAcknowledged()) {
                    manager.acknowledgePurchase(purchase);
                }
            }
        }
    }

    public QueryPurchasesTask(Object target) {
        this.target = target;
    }
}
