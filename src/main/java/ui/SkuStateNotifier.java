/*
 * Wraps one call to MainActivity.updateSkuState with a name and a flag fixed at construction, so
 * anything that runs a Runnable can make the call later.
 */
package ui;

import br.com.obroria.sortear.home.MainActivity;

public final class SkuStateNotifier implements Runnable {
    public final MainActivity activity;

    public final String name;

    public final boolean value;
    @Override
    public final void run() {
        activity.updateSkuState(this.name, this.value);
    }

    public SkuStateNotifier(MainActivity mainActivity, String name, boolean value) {
        this.activity = mainActivity;
        this.name = name;
        this.value = value;
    }
}
