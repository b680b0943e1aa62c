/*
 * Test screen for the same two subscriptions. Unlike AssinaturasActivity, it builds its
 * BillingManager every time, with no network check. A subscription query runs on every resume. The
 * three PurchaseListener callbacks are each posted to the UI thread through their own runnable.
 * The Google Play button gets a listener that holds this activity.
 */
package br.com.obroria.sortear.LAB;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.obroria.sortear.R;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.List;

import purchases.GooglePlayClickListener;
import purchases.PurchaseAcknowledgedRunnable;
import purchases.PurchaseCheckedRunnable;
import app.purchases.PurchaseListener;
import purchases.SkuDetailsRunnable;

import app.backup.BackupHelper;
import app.backup.BillingManager;
import app.backup.QueryPurchasesTask;

public class Subscription extends AppCompatActivity implements PurchaseListener {

    //** Declare BillingManager
    public BillingManager billingManager;

    //** Declare BackupHelper
    public BackupHelper appSettings;

    //** ViewIds
    public Button premiumButton;
    public Button googlePlayButton;
    public TextView purchaseResultText;
    public TextView currentStatusText;

    public final static int NO_FLAG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        // ***** INIT AppSettings
        appSettings = new BackupHelper(this);

        premiumButton = findViewById(R.id.btn_premium);
        googlePlayButton = findViewById(R.id.btn_Googleplay);
        purchaseResultText = findViewById(R.id.tv_ResultCompra);
        currentStatusText = findViewById(R.id.tv_ResultaAtual);

        // The same two SKU ids as AssinaturasActivity, in reverse order.
        final List<String> skus = Arrays.asList("month_drive_beltavia", "remove_weekly_ads");
        billingManager = new BillingManager(this, skus);
        billingManager.listener = this;

        googlePlayButton.setOnClickListener(new GooglePlayClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, with no delay and no
        // connectivity or finishing check.
        billingManager.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new QueryPurchasesTask(billingManager));
    }

    @Override
    public void onPurchaseStatus(String sku, boolean atTrailState) {
        // Posted with runOnUiThread so that the runnable, which holds this activity, runs on the
        // main thread.
        runOnUiThread(new PurchaseCheckedRunnable(this, sku, atTrailState));
    }

    @Override
    public void onSkuDetailsLoaded(SkuDetails skuDetails) {
        runOnUiThread(new SkuDetailsRunnable(this, skuDetails));
    }

    @Override
    public void onPurchaseAcknowledged(String sku, boolean atTrailState) {
        runOnUiThread(new PurchaseAcknowledgedRunnable(this, sku, atTrailState));
    }

}
