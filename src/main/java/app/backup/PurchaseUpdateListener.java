package app.backup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final BillingManager manager;

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        BillingManager manager = this.manager;
        // Purchases are acknowledged only when the response code is 0 and the list is non-null. Otherwise the
        // whole update is ignored.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase it : purchases) {
                manager.acknowledgePurchase(it);
            }
        }
    }

    public PurchaseUpdateListener(BillingManager manager) {
        this.manager = manager;
    }
}
