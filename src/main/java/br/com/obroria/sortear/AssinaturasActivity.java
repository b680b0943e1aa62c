/*
 * Lets the user see and manage two subscriptions, and leads on to MainActivity. A BillingManager
 * is built at creation only when a network is present; otherwise a dialog that cannot be cancelled
 * is shown. A preference flag named after the screen is true while it is open. Each resume posts a
 * subscription query one second later. Billing results come back through the three
 * PurchaseListener callbacks, and each is passed to the UI thread. goToMain is the single exit: it
 * opens MainActivity, clears the flag, ends the billing connection, detaches the listener and
 * finishes.
 */
package br.com.obroria.sortear;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.obroria.sortear.home.MainActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.List;

import app.purchases.PurchaseListener;

import app.subscriptions.ActivityHolder;
import app.subscriptions.BindSkuPriceRunnable;
import app.subscriptions.GrantSkuAltRunnable;
import app.subscriptions.GrantSkuRunnable;
import app.subscriptions.MonthDriveBeltaviaClickListener;
import app.subscriptions.RemoveWeeklyAdsClickListener;

import app.backup.BackupHelper;
import app.backup.BillingManager;
import app.backup.DismissClickListener;
import app.backup.PreferencesStore;
import app.backup.QueryPurchasesTask;

/**
 * Implements PurchaseListener so that BillingManager can report purchase state, SKU details and
 * acknowledgements to this screen.
 */
public class AssinaturasActivity extends AppCompatActivity implements PurchaseListener {

    /**
     * Stored by updateSkuState for an inactive SKU; an active SKU stores 1.
     */
    public final static int NO_FLAG = 0;
    public BillingManager billingManager;
    public BackupHelper appSettings;
    public PreferencesStore preferences;
    public ImageView adsCheckIcon;
    public ImageView driveCheckIcon;
    public Button startButton;
    public Button adsButton;
    public Button driveButton;
    public Animation pulseAnimation;

    /**
     * Passed to BillingManager. updateSkuState matches only the first id by text and treats every
     * other id as the drive subscription.
     */
    public final List<String> skus = Arrays.asList("remove_weekly_ads", "month_drive_beltavia");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinaturas);

        //*** INIT AppSettings For Network Test
        appSettings = new BackupHelper(this);
        // BillingManager is created only when a network is present here, so it stays null if the
        // network comes later; every later use checks for that.
        if (appSettings.isNetworkConnected()) {

            //** INIT BillingManager
            billingManager = new BillingManager(this, skus);
            // Cleared again in goToMain, so this screen is the listener only while the billing
            // manager exists and the screen is open.
            billingManager.listener = this;

        } else {

            //** No connection: show the wifi dialog
            ActivityHolder holder = new ActivityHolder(this);
            Context context = appSettings.context;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.info_dialogwifi, null);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            // A transparent window background lets only the inflated layout's own drawing show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ((Button) dialogView.findViewById(R.id.btn_blz)).setOnClickListener(new DismissClickListener(dialog, holder));
            dialog.setCanceledOnTouchOutside(false);
            // Back and outside touches cannot close the dialog, so btn_blz and its
            // DismissClickListener are the only way out.
            dialog.setCancelable(false);
            dialog.show();
        }

        //** INIT PreferencesStore
        preferences = new PreferencesStore(getSharedPreferences("configGerais", Context.MODE_PRIVATE));
        // Set to true while the screen is open; goToMain writes false under the same key in the
        // "configGerais" preferences.
        preferences.putBoolean("AssinaturasActivity", Boolean.TRUE);

        //** ViewIds
        startButton = findViewById(R.id.btnIniciarApp_Assinatura);
        adsCheckIcon = findViewById(R.id.ivCheckADS);
        driveCheckIcon = findViewById(R.id.ivCheckAppGoogleDrive);
        adsButton = findViewById(R.id.btnADS);
        driveButton = findViewById(R.id.btnGoogleDrive);

        //** Init Animation
        pulseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pulse_animation);

        //** Load Animation
        adsButton.setAnimation(pulseAnimation);
        driveButton.setAnimation(pulseAnimation);

        //** Show Buttons
        adsButton.setVisibility(appSettings.isNetworkConnected() ? View.VISIBLE : View.GONE);
        // Connectivity is checked again here, apart from the check that created BillingManager, so
        // the two results can differ if the network changed in between.
        driveButton.setVisibility(appSettings.isNetworkConnected() ? View.VISIBLE : View.GONE);

        //** Start app
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the screen; goToMain then also opens MainActivity, so Back leads onward
        // rather than out of the app.
        goToMain();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The Handler is created on the main thread, so the runnable runs there after 1000 ms,
        // once per resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is queried once the screen is finishing, nor without a BillingManager.
                if (isFinishing() || billingManager == null) return;
                if (appSettings.isNetworkConnected()) {
                    // The query runs asynchronously; its result goes to a QueryPurchasesTask that
                    // holds the same BillingManager.
                    billingManager.billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new QueryPurchasesTask(billingManager));
                }
            }
        }, 1000);

    }

    public void goToMain() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // Marks the screen as closed before it finishes.
        preferences.putBoolean("AssinaturasActivity", Boolean.FALSE);

        if (billingManager != null) {
            BillingClient connection = billingManager.billingClient;
            // endConnection is called whenever a connection exists, also while it is still being
            // set up, so it never outlives the screen.
            if (connection != null) {
                billingManager.billingClient.endConnection();
            }
            // Detaching the listener means BillingManager no longer refers to this finishing
            // activity.
            billingManager.listener = null;
        }
        // finish removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * Called when the offline dialog is closed: without a network there is nothing to show here.
     */
    public void onDialogDismissed() {
        goToMain();
    }


    /**
     * Online only: stores 1 or NO_FLAG under the SKU id, shows or hides that SKU's check icon, and
     * for an active SKU relabels its button and sets its click listener. Example:
     * ("remove_weekly_ads", true) stores 1, shows adsCheckIcon and sets
     * RemoveWeeklyAdsClickListener. ("month_drive_beltavia", false) stores 0, hides driveCheckIcon
     * and returns. When offline, nothing is stored or changed.
     */
    public void updateSkuState(String sku, boolean atTrailState) {
        if (appSettings.isNetworkConnected()) {

            preferences.putInt(sku, atTrailState ? 1 : NO_FLAG);

            // The comparison ignores case; any other id, including an unknown one, goes to the
            // drive branch.
            if (sku.equalsIgnoreCase("remove_weekly_ads")) {

                adsCheckIcon.setVisibility(atTrailState ? View.VISIBLE : View.GONE);

                // For an inactive SKU, the button keeps the text and listener it already had.
                if (!atTrailState) return;
                adsButton.setText("Gerenciar assinatura");
                adsButton.setOnClickListener(new RemoveWeeklyAdsClickListener(this));


            } else {

                driveCheckIcon.setVisibility(atTrailState ? View.VISIBLE : View.GONE);

                if (!atTrailState) return;
                driveButton.setText("Gerenciar assinatura");
                driveButton.setOnClickListener(new MonthDriveBeltaviaClickListener(this));

            }
        }
    }

    @Override
    public void onPurchaseStatus(String sku, boolean atTrailState) {
        // Callbacks may arrive on a non-UI thread, so the work is posted through runOnUiThread so
        // that view changes happen on the main thread.
        runOnUiThread(new GrantSkuRunnable(this, sku, atTrailState));
    }

    @Override
    public void onSkuDetailsLoaded(SkuDetails skuDetails) {
        runOnUiThread(new BindSkuPriceRunnable(this, skuDetails));
    }

    @Override
    public void onPurchaseAcknowledged(String sku, boolean atTrailState) {
        runOnUiThread(new GrantSkuAltRunnable(this, sku, atTrailState));
    }

}
