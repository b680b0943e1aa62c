/*
 * Keeps a product id and whether the store reports it owned, and when run writes "id: true" or
 * "id: false" into the current status text; each run overwrites the previous one.
 */
package purchases;

import br.com.obroria.sortear.LAB.Subscription;

/**
 * Shows whether the store reports a product as owned.
 */
public final class PurchaseCheckedRunnable implements Runnable {
    public final Subscription activity;
    public final String sku;
    public final boolean owned;

    public PurchaseCheckedRunnable(Subscription activity, String sku, boolean owned) {
        this.activity = activity;
        this.sku = sku;
        this.owned = owned;
    }

    @Override
    public void run() {
        activity.currentStatusText.setText(sku + ": " + owned);
    }
}
