/*
 * Wraps one updateSkuState call for a product id and granted flag in a Runnable, so it runs on
 * whichever thread executes it.
 */
package app.subscriptions;

import br.com.obroria.sortear.AssinaturasActivity;

public final class GrantSkuAltRunnable implements Runnable {
    public final AssinaturasActivity activity;
    public final String sku;
    public final boolean granted;

    public GrantSkuAltRunnable(AssinaturasActivity assinaturasActivity, String sku, boolean granted) {
        this.activity = assinaturasActivity;
        this.sku = sku;
        this.granted = granted;

    }

    @Override
    public final void run() {
        this.activity.updateSkuState(this.sku, this.granted);
    }
}
