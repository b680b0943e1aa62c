/*
 * Adapts a list of RankingItem objects to ListView rows: count and item are read straight from the
 * list, the row id is the position, and getView fills the player and points text views of
 * item_ranking.
 */
package r3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.obroria.sortear.R;

import app.ranking.RankingItem;

import java.util.ArrayList;

/**
 * Rows of the ranking dialog: each RankingItem shows its position label and its winner.
 */
public final class RankingAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Raw list; every element must be a RankingItem, because getView casts it and throws
     * ClassCastException otherwise.
     */
    public final ArrayList items;

    public RankingAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list hands one over, which is why both text views are
        // always overwritten, so no value from the old row is left behind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_ranking, parent, false);
        RankingItem item = (RankingItem) items.get(position);
        ((TextView) view.findViewById(R.id.tvJogador)).setText(item.jogador);
        ((TextView) view.findViewById(R.id.tvPontos)).setText(item.pontos);
        return view;
    }
}
