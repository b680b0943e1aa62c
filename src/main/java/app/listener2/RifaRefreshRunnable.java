/*
 * A Runnable that calls updateSubscriptionUi on the activity with the name and force flag captured
 * at construction. Its run body is identical to RifaSyncRunnable's.
 */
package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class RifaRefreshRunnable implements Runnable {

    public final BeltaviaActivity activity;
    public final String rifaName;
    public final boolean forceReload;

    public RifaRefreshRunnable(BeltaviaActivity activity, String name, boolean forceReload) {
        this.activity = activity;
        this.rifaName = name;
        this.forceReload = forceReload;
    }

    @Override
    public final void run() {
        activity.updateSubscriptionUi(rifaName, forceReload);
    }
}
