/*
 * Runs when the delete confirmation is accepted. It may first show the shared interstitial, then
 * clears the raffle from the three database tables and the preference store, and finally drops it
 * from the adapter's list and updates the count label and the host activity. It reaches all of
 * this through the RifaAdapter it was given: its database helpers, preference editor, item list
 * and host.
 */
package app.adapter;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import app.database.RankingDatabaseHelper;
import app.model.Raffle;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import java.util.List;

/**
 * Deletes a confirmed raffle: its rows in beltavia, grid_numeros and ranking_rifa, its preference
 * entry, and its list item. pos must still be its index in items when the click arrives.
 */
public final class DeleteRifaListener implements DialogInterface.OnClickListener {
    public final RifaAdapter adapter;
    public final int pos;
    public final Raffle rifa;

    public DeleteRifaListener(RifaAdapter rifaAdapter, Raffle raffle, int position) {
        this.adapter = rifaAdapter;
        this.rifa = raffle;
        this.pos = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The ad shows only while weekly ads are not removed and the activity's static
        // interstitial is loaded. The adapter's context must be an Activity for the cast.
        if (!this.adapter.storage.isWeeklyAdsRemoved()) {
            InterstitialAd interstitialAd = BeltaviaActivity.interstitialAdFirst;
            if (interstitialAd != null) {
                interstitialAd.show((Activity) this.adapter.context);
            }
        }
        // The numeric id is put into each DELETE as a quoted value. The beltavia row matches on
        // id, and the grid and ranking rows match on id_rifa.
        Integer id = this.rifa.id;
        this.adapter.beltaviaDb.db.execSQL("DELETE FROM beltavia WHERE id='" + id + "'");
        this.adapter.gridDb.database.execSQL("DELETE FROM grid_numeros WHERE id_rifa='" + id + "'");
        RankingDatabaseHelper rankingDb = this.adapter.rankingDb;
        SQLiteDatabase rankingDatabase = rankingDb.database;
        rankingDb.onCreate(rankingDatabase);
        rankingDatabase.execSQL("DELETE FROM ranking_rifa WHERE id_rifa='" + id + "'");
        // The preference key is the id as a string, so id 7 removes key "7".
        this.adapter.preferences.editor.remove(String.valueOf(id)).commit();
        List<Raffle> items = this.adapter.items;
        items.remove(this.pos);
        RifaAdapter rifaAdapter = this.adapter;
        // notifyItemRemoved animates the removal. The range change then rebinds the rows after it,
        // so their listeners are rebuilt with their new positions.
        rifaAdapter.notifyItemRemoved(this.pos);
        rifaAdapter.notifyItemRangeChanged(this.pos, items.size());
        // Only a count of 1 takes the singular "Rifa". Zero and larger counts use "Beltavia".
        BeltaviaActivity.beltaviaCountText.setText(items.size() + (items.size() == 1 ? " Rifa" : " Beltavia"));
        ((BeltaviaActivity) this.adapter.host).onBeltaviaChanged(items.size() == 0 ? Boolean.TRUE : Boolean.FALSE);
    }
}
