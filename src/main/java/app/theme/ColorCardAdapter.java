package app.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import app.themes.model.ThemeItem;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.temas.util.SquareImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public final class ColorCardAdapter extends RecyclerView.Adapter implements Filterable {
    public final int progressColor;
    public final Context context;
    public final List<ThemeItem> items;
    /**
     * items is the list shown, and each filter pass rewrites it. allItems is the full set
     * taken at construction, and every search runs over it.
     */
    public final ArrayList allItems;
    public final ColorFilter filter = new ColorFilter(this);

    public ColorCardAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        // This is a copy, so filtering can clear items without losing entries.
        this.allItems = new ArrayList(items);
        this.progressColor = ResourcesCompat.getColor(context.getResources(), R.color.progressCenter, null);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder)viewHolder;
        // Positions index items, which is the currently filtered list.
        ThemeItem themeItem = this.items.get(position);
        colorViewHolder.title.setText(themeItem.title);
        SquareImageView squareImageView = colorViewHolder.image;
        String imgLink = themeItem.image;
        // A recycled holder may have hidden its image, so it is shown again first.
        squareImageView.setVisibility(View.VISIBLE);
        // Values containing '#' are colour codes, others are loaded as images
        if (imgLink == null) {
            squareImageView.setVisibility(View.GONE);
        } else if (imgLink.contains("#")) {
            // A malformed colour code makes Color.parseColor throw IllegalArgumentException.
            squareImageView.setBackgroundColor(Color.parseColor(imgLink));
        } else {
            // Other values load as a Bitmap, the type ThemeImageCallback takes.
            Glide.with(this.context)
                    .asBitmap()
                    .load(imgLink)
                    .placeholder(R.drawable.load)
                    .listener(new ThemeImageCallback(this, squareImageView, colorViewHolder))
                    .into(squareImageView);
        }
    }

    @Override
    public final Filter getFilter() {
        return this.filter;
    }

    @Override
    public final int getItemCount() {
        // A null or empty list counts as zero rows.
        return (this.items != null && !this.items.isEmpty()) ? this.items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.card_color, recyclerView, false));
    }

    public final class ColorViewHolder extends RecyclerView.ViewHolder {
        public final SquareImageView image;

        public final LinearLayout layoutInfo;

        public final TextView title;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.img);
            this.layoutInfo = itemView.findViewById(R.id.layoutInfo);
            this.title = itemView.findViewById(R.id.txtTitle);
        }
    }

    public final class ColorFilter extends Filter {
        private final ColorCardAdapter adapter;

        /**
         * This runs on the UI thread. items is replaced in place by the filtered list.
         */
        @Override
        public final void publishResults(CharSequence constraint, FilterResults results) {
            this.adapter.items.clear();
            this.adapter.items.addAll((List)results.values);
            this.adapter.notifyDataSetChanged();
        }

        /**
         * This runs on a worker thread and only reads allItems. An empty or null query
         * restores every item. Otherwise the query is trimmed and lower-cased and must appear
         * inside the lower-cased title. For example, "  Sea" matches "Seashells".
         */
        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            ArrayList<Object> matches = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                matches.addAll(this.adapter.allItems);
            } else {
                String query = constraint.toString().toLowerCase().trim();
                for (ThemeItem themeItem : (ArrayList<ThemeItem>)this.adapter.allItems) {
                    if (themeItem.title.toLowerCase().contains(query))
                        matches.add(themeItem);
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = matches;
            return filterResults;
        }

        public ColorFilter(ColorCardAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
