/*
 * On a click, builds the store's subscription page address for the billing manager's first product
 * and opens it through the activity's settings helper; an empty product list makes get(0) throw
 * IndexOutOfBoundsException.
 */
package purchases;

import android.view.View;

import br.com.obroria.sortear.LAB.Subscription;

/**
 * Opens the store's subscriptions page for the first product of the lab screen.
 */
public final class GooglePlayClickListener implements View.OnClickListener {
    public final Subscription activity;

    public GooglePlayClickListener(Subscription activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.appSettings.openUrl(activity.billingManager.buildSubscriptionUrl(activity.billingManager.skus.get(0)));
    }
}
