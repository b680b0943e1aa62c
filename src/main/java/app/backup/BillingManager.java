/*
 * Wraps a billing client for subscription products. The constructor builds the client with a
 * purchase-update listener and starts the connection. The listener objects it creates call back
 * into this manager and read its skus, billingClient and listener fields to report results, so
 * listener must be set before results arrive or they are dropped.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import app.purchases.PurchaseListener;

import java.util.List;

public final class BillingManager {
    public final Activity activity;
    public final List<String> skus;
    public BillingClient billingClient;
    public PurchaseListener listener;

    /**
     * Launches the purchase flow for a single product.
     */
    public final void launchPurchaseFlow(SkuDetails skuDetails) {
        // The flow is launched from the stored activity, which the constructor took from its
        // context argument.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    public final void acknowledgePurchase(final Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // The callback keeps this manager and the purchase, so that it can report the purchase's
        // first sku to listener when the acknowledgement answers.
        this.billingClient.acknowledgePurchase(params, new AcknowledgeCallback(this, purchase));
    }

    /**
     * The sku and the package name are appended as given, with no URL encoding.
     */
    public final String buildSubscriptionUrl(String sku) {
        return "https://play.google.com/store/account/subscriptions?sku="
                + sku
                + "&package="
                + this.activity.getPackageName();
    }

    public BillingManager(Context context, List<String> skus) {
        Context applicationContext = context.getApplicationContext();
        // This cast means the context passed in must be an Activity, while the client itself is
        // built on the application context.
        this.activity = (Activity) context;
        this.skus = skus;
        // Every purchase reported by a successful update is acknowledged through
        // acknowledgePurchase.
        PurchaseUpdateListener updateListener = new PurchaseUpdateListener(this);
        BillingClient client = BillingClient.newBuilder(applicationContext).setListener(updateListener).enablePendingPurchases().build();
        // Assigned before startConnection, because BillingSetupFinishedListener reads
        // manager.billingClient when setup finishes.
        this.billingClient = client;
        client.startConnection(new BillingSetupFinishedListener(this));
    }
}
