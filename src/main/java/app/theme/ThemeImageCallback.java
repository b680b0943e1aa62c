/*
 * Listens to ColorCardAdapter's Glide bitmap loads for one row. When an image arrives, it is
 * placed in the row's square view, and a Palette is built from it in the background.
 * ColorTaskCallback then colours that row's info bar from the result.
 */
package app.theme;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import br.com.obroria.sortear.temas.util.SquareImageView;

public final class ThemeImageCallback implements RequestListener<Bitmap> {
    public final ColorCardAdapter.ColorViewHolder holder;
    public final SquareImageView image;
    public final ColorCardAdapter adapter;

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide's normal path.
        return false;
    }

    @Override
    public final boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // The bitmap is set here directly, and because 503 returns false, Glide also delivers it
        // to the target.
        this.image.setImageBitmap(bitmap);
        // Process the loaded bitmap in the background
        Palette.from(bitmap).generate(new ColorTaskCallback(this.adapter, this.holder));
        // False means the listener has not consumed the event, so the target still receives the
        // resource.
        return false;
    }

    public ThemeImageCallback(ColorCardAdapter adapter, SquareImageView image, ColorCardAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.image = image;
        this.holder = holder;
    }
}
