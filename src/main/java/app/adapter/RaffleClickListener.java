/*
 * Forwards a tap on a raffle row to RifaAdapter.showOptionsSheet, using the raffle and list
 * position captured when the listener was created.
 */
package app.adapter;

import android.view.View;

import app.model.Raffle;

public final class RaffleClickListener implements View.OnClickListener {
    public final RifaAdapter owner;
    public final Raffle raffle;
    public final int position;

    public RaffleClickListener(RifaAdapter owner, Raffle raffle, int position) {
        this.owner = owner;
        this.raffle = raffle;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        owner.showOptionsSheet(raffle, position);
    }
}
