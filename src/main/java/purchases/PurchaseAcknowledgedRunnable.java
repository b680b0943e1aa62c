/*
 * Keeps a product id and the store's acknowledgement answer from construction, and when run writes
 * them into the purchase result text as "id: true" or "id: false", the form the lab test expects.
 */
package purchases;

import br.com.obroria.sortear.LAB.Subscription;

/**
 * Shows the outcome of a purchase once the store has answered its acknowledgement.
 */
public final class PurchaseAcknowledgedRunnable implements Runnable {
    public final Subscription activity;
    public final String sku;
    public final boolean acknowledged;

    public PurchaseAcknowledgedRunnable(Subscription activity, String sku, boolean acknowledged) {
        this.activity = activity;
        this.sku = sku;
        this.acknowledged = acknowledged;
    }

    @Override
    public void run() {
        activity.purchaseResultText.setText(sku + ": " + acknowledged);
    }
}
