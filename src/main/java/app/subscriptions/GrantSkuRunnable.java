/*
 * Defers updateSkuState for a product id and granted flag into a Runnable; its behavior matches
 * GrantSkuAltRunnable.
 */
package app.subscriptions;

import br.com.obroria.sortear.AssinaturasActivity;

public final class GrantSkuRunnable implements Runnable {
    public final AssinaturasActivity activity;
    public final String sku;
    public final boolean granted;

    public GrantSkuRunnable(AssinaturasActivity activity, String sku, boolean granted) {
        this.activity = activity;
        this.sku = sku;
        this.granted = granted;

    }

    @Override
    public final void run() {
        activity.updateSkuState(this.sku, this.granted);
    }
}
