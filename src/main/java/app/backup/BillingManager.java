package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.ads.xr;
import com.google.android.gms.internal.play_billing.i2_2;
import com.google.android.gms.internal.play_billing.l1_2;

import billing.core.z;

import app.purchases.PurchaseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Wraps a billing client for a fixed sku list. The constructor casts the context to Activity, so
 * any other context throws.
 */
public final class BillingManager {
    public final Activity activity;
    public final List<String> skus;
    public d4.b_2 billingClient;
    public PurchaseListener listener;

    /**
     * Launches the purchase flow for a single product. A null argument fails with "SKU cannot be
     * null."
     */
    public final void launchPurchaseFlow(SkuDetails skuDetails) {
        ArrayList detailsList = new ArrayList<>();
        detailsList.add(skuDetails);
        boolean hasDetails = !detailsList.isEmpty();
        if (!hasDetails) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        if (!hasDetails) {
            throw null;
        }
        if (detailsList.contains(null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
        }
        // The type and package checks run only for more than one item, and "play_pass_subs" items
        // are exempt from both.
        if (detailsList.size() > 1) {
            SkuDetails first = (SkuDetails) detailsList.get(0);
            String type = first.a();
            int size = detailsList.size();
            for (int i = 0; i < size; i++) {
                SkuDetails other = (SkuDetails) detailsList.get(i);
                if (!type.equals("play_pass_subs")
                        && !other.a().equals("play_pass_subs")
                        && !type.equals(other.a())) {
                    throw new IllegalArgumentException(
                            "SKUs should have the same type.");
                }
            }

            String packageName = first.b.optString("packageName");
            int size1 = detailsList.size();
            for (int i = 0; i < size1; i++) {
                SkuDetails other = (SkuDetails) detailsList.get(i);
                if (!type.equals("play_pass_subs")
                        && !other.a().equals("play_pass_subs")
                        && !packageName.equals(other.b.optString("packageName"))) {
                    throw new IllegalArgumentException(
                            "All SKUs must have the same package name.");
                }
            }
        }

        d4.d_2 params = new d4.d_2();
        // True when the first item carries a non-empty packageName.
        params.a = hasDetails && !((SkuDetails) detailsList.get(0)).b.optString("packageName").isEmpty();
        params.b = null;
        params.c = null;
        // Every old-purchase and external-id input is null here, so the flag is 0 and the
        // mutual-exclusion check never throws.
        int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
        boolean hasExternalTransaction = !TextUtils.isEmpty(null);
        if (hasOldPurchase != 0 && hasExternalTransaction) {
            throw new IllegalArgumentException(
                    "Please provide Old SKU purchase information(token/id) "
                            + "or original external transaction id, not both.");
        }
        d4.d_2.b_2 updateParams = new d4.d_2.b_2();
        updateParams.a = null;
        updateParams.c = 0;
        updateParams.b = null;
        params.d = updateParams;
        params.f = new ArrayList<>(detailsList);
        params.g = false;
        params.e = l1_2.C;
        billingClient.h(activity, params);
    }

    public final void acknowledgePurchase(final Purchase purchase) {
        JSONObject json = purchase.c;
        // Reads "token" first and falls back to "purchaseToken". With neither key present,
        // org.json's optString yields "", which is what gets sent.
        String token = json.optString("token", json.optString("purchaseToken"));
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        d4.a_2 params = new d4.a_2();
        params.a = token;
        this.billingClient.e(new AcknowledgeCallback(this, purchase), params);
    }

    /**
     * For example, sku "x" and package "p" give "...subscriptions?sku=x&package=p". The sku is
     * inserted as given.
     */
    public final String buildSubscriptionUrl(String sku) {
        return "https://play.google.com/store/account/subscriptions?sku="
                + sku
                + "&package="
                + this.activity.getPackageName();
    }

    public BillingManager(Context context, List<String> skus) {
        Context applicationContext = context.getApplicationContext();
        this.activity = (Activity) context;
        this.skus = skus;
        xr bridge = new xr();
        PurchaseUpdateListener updateListener = new PurchaseUpdateListener(this);

        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        // Stays false whenever reading the flag fails, including when the app has no meta-data
        // bundle. The failure is only logged.
        boolean bundle = false;
        try {
            bundle = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getBoolean("com.google.android.play.billingclient.enableBillingOverridesTesting", false);
        } catch (Exception e) {
            i2_2.g(
                    "BillingClient",
                    "Unable to retrieve metadata value for enableBillingOverridesTesting.",
                    e);
        }

        d4.b_2 client;
        if (bundle) {
            client = new z(bridge, applicationContext, updateListener);
        } else {
            client = new d4.b_2(bridge, applicationContext, updateListener);
        }
        // Assigned before k starts setup, because BillingSetupFinishedListener reads
        // manager.billingClient when setup finishes.
        this.billingClient = client;
        client.k(new BillingSetupFinishedListener(this));
    }
}
