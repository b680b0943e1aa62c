/*
 * A Runnable that passes the stored name and force flag to the activity's updateSubscriptionUi
 * when it runs. It behaves exactly like RifaRefreshRunnable.
 */
package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class RifaSyncRunnable implements Runnable {

    public final BeltaviaActivity activity;
    public final String rifaName;
    public final boolean forceReload;

    public RifaSyncRunnable(BeltaviaActivity activity, String name, boolean forceReload) {
        this.activity = activity;
        this.rifaName = name;
        this.forceReload = forceReload;
    }

    @Override
    public final void run() {
        activity.updateSubscriptionUi(rifaName, forceReload);
    }
}
