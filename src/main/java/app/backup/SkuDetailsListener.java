package app.backup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import app.purchases.PurchaseListener;

import java.util.List;

public final class SkuDetailsListener implements d4.g_2 {
    public final BillingManager manager;

    public final void a(BillingResult res, List<SkuDetails> skuDetailsList) {
        BillingManager manager = this.manager;
        // Nothing is forwarded when a is nonzero or the list is null.
        if (res.a == 0 && skuDetailsList != null) {
            for (SkuDetails skuDetail : skuDetailsList) {
                // Details are forwarded only when their "productId" is in manager.skus. The rest
                // are dropped, as is everything when no listener is set.
                if (manager.skus.contains(skuDetail.b.optString("productId"))) {
                    PurchaseListener listener = manager.listener;
                    if (listener != null) {
                        listener.onSkuDetailsLoaded(skuDetail);
                    }
                }
            }
        }
    }

    public SkuDetailsListener(BillingManager manager) {
        this.manager = manager;
    }
}
