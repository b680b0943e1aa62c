/*
 * Feeds a ViewPager2 with one page per ImageItem, and each page shows only the item's bitmap. The
 * list is held by reference, so changes the activity makes to it show after the usual notify
 * calls. showSelectedImage takes its own list and position, so it can open an item from any list,
 * not only the one being paged.
 */
package adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.imagens.GanhadorActivity;
import br.com.obroria.sortear.imagens.ImagemActivity;

import model.ImageItem;

import java.util.ArrayList;

/**
 * The pages of the photo draw: one photo each, from the list it was given.
 */
public final class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder> {
    public final ArrayList<ImageItem> images;
    public final ViewPager2 viewPager;
    public final ImagemActivity activity;

    public ImagePagerAdapter(ArrayList<ImageItem> images, ViewPager2 viewPager, ImagemActivity activity) {
        this.images = images;
        this.viewPager = viewPager;
        this.activity = activity;
    }

    @Override
    public final ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imagem, parent, false));
    }

    @Override
    public final void onBindViewHolder(ImageViewHolder holder, int position) {
        // Only the bitmap is shown on the page; the title and file path are used only when the
        // photo is opened.
        holder.image.setImageBitmap(images.get(position).bitmap);
    }

    @Override
    public final int getItemCount() {
        return images.size();
    }

    /**
     * Opens the drawn photo full screen, with its title.
     */
    public final void showSelectedImage(int position, ArrayList<ImageItem> list) {
        // position must be a valid index of list. The winner screen receives the title and the
        // image path, not the bitmap.
        ImageItem item = list.get(position);
        Intent intent = new Intent(activity, GanhadorActivity.class);
        intent.putExtra("titulo", item.titulo);
        intent.putExtra("caminhoImagem", item.caminhoFoto);
        activity.startActivity(intent);
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.ivImagemPager);
        }
    }
}
