/*
 * Forwards a long press to RifaAdapter.showOptionsSheet with the captured raffle and position, the
 * same sheet a tap opens through RaffleClickListener.
 */
package app.adapter;

import android.view.View;

import app.model.Raffle;

public final class RaffleLongClickListener implements View.OnLongClickListener {
    public final RifaAdapter owner;
    public final Raffle raffle;
    public final int position;

    public RaffleLongClickListener(RifaAdapter owner, Raffle raffle, int position) {
        this.owner = owner;
        this.raffle = raffle;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        owner.showOptionsSheet(raffle, position);

        // Returning false leaves the long press unconsumed, so the view may still handle the
        // release as an ordinary click.
        return false;
    }
}
