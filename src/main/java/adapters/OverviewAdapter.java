/*
 * Shows a grid of photos in which each tap toggles the photo in a selection list. The click
 * handler updates selectedItems, recounts selectedCount and rebinds that cell so its marker view
 * shows or hides. It then tells the listener to show or hide its button and to refresh its title.
 * getSelectedItems returns the live list, so the caller sees later taps.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;

import model.ImageItem;
import model.SelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The overview grid: a tap selects a photo or lets it go, and the listener hears of each change.
 */
public final class OverviewAdapter extends RecyclerView.Adapter<OverviewAdapter.OverviewViewHolder> {
    public final Context context;
    public final List<ImageItem> images;
    public final SelectionListener listener;
    /**
     * Membership is decided by equals, through contains on bind and remove on tap.
     */
    public final ArrayList<ImageItem> selectedItems = new ArrayList<>();
    /**
     * Kept equal to the list size after every tap: selecting two photos and then deselecting one
     * leaves it at 1, and the button stays visible.
     */
    public int selectedCount = 0;

    public OverviewAdapter(Context context, List<ImageItem> images, SelectionListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    public final ArrayList<ImageItem> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public final OverviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OverviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_overview, parent, false));
    }

    @Override
    public final void onBindViewHolder(OverviewViewHolder holder, int position) {
        ImageItem item = images.get(position);
        holder.image.setImageBitmap(item.bitmap);
        // A recycled cell keeps no marker of its own; the marker is set from the selection list on
        // every bind.
        holder.selected.setVisibility(selectedItems.contains(item) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // remove returns false when the item was not selected, so one call both deselects and
            // detects a new pick: the first tap adds the item, the second removes it.
            if (!selectedItems.remove(item)) {
                selectedItems.add(item);
            }
            selectedCount = selectedItems.size();
            notifyItemChanged(holder.getAdapterPosition());
            listener.setFabVisible(selectedCount > 0);
            listener.UpdateTextTitle();
        });
    }

    @Override
    public final int getItemCount() {
        return images.size();
    }

    public static final class OverviewViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final View selected;

        public OverviewViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.ivOverview);
            this.selected = itemView.findViewById(R.id.vSelecionado);
        }
    }
}
