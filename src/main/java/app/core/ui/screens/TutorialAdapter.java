/*
 * Binds a list of TutorialItem entries to rows that show only the title text. Rows are inflated
 * with the context given at construction, not the parent's. The list is read live, so the caller
 * must notify the adapter after changing it.
 */
package app.core.ui.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;

import java.util.List;

/**
 * Shows the title of each tutorial entry, one row each.
 */
public final class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder> {
    public final List<TutorialItem> items;
    public final Context context;

    public TutorialAdapter(List<TutorialItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TutorialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TutorialViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tutorial, parent, false));
    }

    @Override
    public void onBindViewHolder(TutorialViewHolder holder, int position) {
        // Only the title is bound; a null title shows an empty row.
        holder.titleView.setText(items.get(position).title);
    }

    public static final class TutorialViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public TutorialViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTituloTutorial);
        }
    }
}
