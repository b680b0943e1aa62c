/*
 * Binds each ThemeItem to a pager page that shows its title and either a colour swatch or a loaded
 * image. ThemeClickListener creates this adapter over the activity's displayedThemes list. That
 * list is not copied, so reordering it, as the later shuffle does, changes what gets bound.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import app.themes.model.ThemeItem;

import br.com.obroria.sortear.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public final class ContentAdapter extends RecyclerView.Adapter {
    /**
     * The list is a shared reference, so it must not be replaced; only its contents change.
     */
    public final List<ThemeItem> items;
    public final Context context;

    public ContentAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    @Override
    @SuppressLint({"RecyclerView"})
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ContentViewHolder contentViewHolder = (ContentViewHolder)viewHolder;
        ThemeItem themeItem = this.items.get(position);
        TextView textView = contentViewHolder.title;
        textView.setText(themeItem.title);
        ImageFilterView imageFilterView = contentViewHolder.image;
        String imgLink = themeItem.image;
        // A recycled holder may have hidden its image and enlarged its title (20sp in the layout).
        imageFilterView.setVisibility(View.VISIBLE);
        // The title size is reset before the image case is chosen. Otherwise a page recycled from
        // a null-image item would keep the 30sp title.
        textView.setTextSize(20.0F);
        // Values containing '#' are colour codes, others are loaded as images
        if (imgLink == null) {
            // Without an image the view is hidden, and the title is enlarged to
            // 30sp instead.
            imageFilterView.setVisibility(View.GONE);
            textView.setTextSize(30.0F);
        } else if (imgLink.contains("#")) {
            // Color.parseColor throws IllegalArgumentException if the string is not a colour it
            // accepts. For example, "#FF0000" gives opaque red.
            imageFilterView.setBackgroundColor(Color.parseColor(imgLink));
        } else {
            // Glide ties the load to the context's lifecycle and shows the load drawable until the
            // image arrives.
            Glide.with(this.context).load(imgLink)
                    .placeholder(R.drawable.load)
                    .into(imageFilterView);
        }
    }

    @Override
    public final int getItemCount() {
        // A null or empty list both give zero pages.
        return (this.items != null && !this.items.isEmpty()) ? this.items.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        // Passing false lets RecyclerView attach the page itself while the parent still supplies
        // layout params.
        return new ContentViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_vp_conteudo, recyclerView, false));
    }

    public final class ContentViewHolder extends RecyclerView.ViewHolder {
        public final ImageFilterView image;

        public final TextView title;

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imgConteudo);
            this.title = itemView.findViewById(R.id.tvItemConteudo);
        }
    }
}
