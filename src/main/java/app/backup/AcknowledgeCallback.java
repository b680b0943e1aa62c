package app.backup;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import app.purchases.PurchaseListener;

/**
 * The fields are untyped; onAcknowledgePurchaseResponse reads them as BillingManager and Purchase.
 */
public final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final Object manager;
    public final Object purchase;

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult res) {
        BillingManager manager = (BillingManager) this.manager;
        Purchase purchase = (Purchase) this.purchase;

        // Reports the first sku of the purchase with true when the response code is 0 and false otherwise.
        // Without a listener the result is dropped.
        if (res.getResponseCode() == 0) {
            PurchaseListener l = manager.listener;
            if (l == null) {
                return;
            }

            l.onPurchaseAcknowledged((String) purchase.getSkus().get(0), true);
        } else {
            PurchaseListener l = manager.listener;
            if (l == null) {
                return;
            }

            l.onPurchaseAcknowledged((String) purchase.getSkus().get(0), false);
        }
    }

    public AcknowledgeCallback(Object manager, Object purchase) {
        this.manager = manager;
        this.purchase = purchase;
    }
}
