/*
 * Behaves like SkuStateNotifier: when run, it passes the name and flag fixed at construction to
 * MainActivity.updateSkuState, so that call can be deferred to whatever runs the Runnable.
 */
package ui;

import br.com.obroria.sortear.home.MainActivity;

public final class SkuStateUpdater implements Runnable {
    public final MainActivity activity;

    public final String name;

    public final boolean value;
    @Override
    public final void run() {
        activity.updateSkuState(this.name, this.value);
    }

    public SkuStateUpdater(MainActivity mainActivity, String name, boolean value) {
        this.activity = mainActivity;
        this.name = name;
        this.value = value;
    }
}
