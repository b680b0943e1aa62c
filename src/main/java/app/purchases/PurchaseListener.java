/*
 * Callbacks for store results: product details once loaded, whether a product id is owned, and the
 * acknowledgement outcome.
 */
package app.purchases;

import com.android.billingclient.api.SkuDetails;

/**
 * Receives what BillingManager learns from the store.
 */
public interface PurchaseListener {
    void onSkuDetailsLoaded(SkuDetails skuDetails);

    void onPurchaseStatus(String sku, boolean owned);

    void onPurchaseAcknowledged(String sku, boolean acknowledged);
}
