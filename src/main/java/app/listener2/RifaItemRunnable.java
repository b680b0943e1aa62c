/*
 * A Runnable that opens the rifa dialog for one Raffle. It calls the static
 * BeltaviaActivity.showRifaDialog with the activity and raffle captured at construction.
 */
package app.listener2;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import app.model.Raffle;

public final class RifaItemRunnable implements Runnable {
    public final Raffle rifaItem;
    public final BeltaviaActivity activity;

    public RifaItemRunnable(BeltaviaActivity activity, Raffle rifaItem) {
        this.activity = activity;
        this.rifaItem = rifaItem;
    }

    @Override
    public final void run() {
        BeltaviaActivity.showRifaDialog(activity, rifaItem);
    }
}
