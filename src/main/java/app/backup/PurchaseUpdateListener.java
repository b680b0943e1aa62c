package app.backup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public final class PurchaseUpdateListener {
    public final BillingManager manager;

    public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        BillingManager manager = this.manager;
        // Purchases are acknowledged only when a is 0 and the list is non-null. Otherwise the
        // whole update is ignored.
        if (billingResult.a == 0 && purchases != null) {
            for (Purchase it : (List<Purchase>) purchases) {
                manager.acknowledgePurchase(it);
            }
        }
    }

    public PurchaseUpdateListener(BillingManager manager) {
        this.manager = manager;
    }
}
