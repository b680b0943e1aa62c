/*
 * Callback contract that receives a BillingResult together with the list of Purchase objects it
 * concerns.
 */
package billing.core;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
