package app.backup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.purchases.PurchaseListener;

import java.util.List;

public final class SkuDetailsListener implements SkuDetailsResponseListener {
    public final BillingManager manager;

    @Override
    public final void onSkuDetailsResponse(BillingResult res, List<SkuDetails> skuDetailsList) {
        BillingManager manager = this.manager;
        // Nothing is forwarded when the response code is nonzero or the list is null.
        if (res.getResponseCode() == 0 && skuDetailsList != null) {
            for (SkuDetails skuDetail : skuDetailsList) {
                // Details are forwarded only when their sku is in manager.skus. The rest
                // are dropped, as is everything when no listener is set.
                if (manager.skus.contains(skuDetail.getSku())) {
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
