/*
 * Binds one subscription product's price to its button, or marks it owned, and does nothing while
 * offline. The remove_weekly_ads product goes to adsButton; any other product id is handled as the
 * monthly drive product and goes to driveButton. It changes views, so it must run on the UI
 * thread.
 */
package app.subscriptions;

import br.com.obroria.sortear.AssinaturasActivity;

import com.android.billingclient.api.SkuDetails;

public final class BindSkuPriceRunnable implements Runnable {
    public final AssinaturasActivity activity;
    public final SkuDetails skuDetails;

    public BindSkuPriceRunnable(AssinaturasActivity assinaturasActivity, SkuDetails skuDetails) {
        this.activity = assinaturasActivity;
        this.skuDetails = skuDetails;
    }

    @Override
    public final void run() {
        AssinaturasActivity activity = this.activity;
        if (activity.appSettings.isNetworkConnected()) {
            String productId = skuDetails.getSku();
            String price = skuDetails.getPrice();
            if (productId.equalsIgnoreCase("remove_weekly_ads")) {
                // A non-zero stored remove_weekly_ads value counts as owned, so the button gets
                // neither the price nor a purchase listener.
                if (activity.preferences.prefs.getInt("remove_weekly_ads", 0) != 0) {
                    activity.updateSkuState("remove_weekly_ads", true);
                    return;
                }

                activity.adsButton.setText(price + " / Por Semana");
                activity.adsButton.setOnClickListener(new WeeklySkuClickListener(activity, skuDetails));
                return;
            }
            // Reached for every product id other than remove_weekly_ads, whatever its value.
            if (activity.appSettings.isMonthDriveEnabled()) {
                activity.updateSkuState("month_drive_beltavia", true);
                return;
            }

            activity.driveButton.setText(price + " / Por mês");
            activity.driveButton.setOnClickListener(new MonthlySkuClickListener(activity, skuDetails));
        }
    }
}
