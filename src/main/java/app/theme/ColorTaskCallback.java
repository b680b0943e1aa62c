package app.theme;

import androidx.palette.graphics.Palette;

/**
 * Receives the Palette of one row's image and gives that row's info bar its dominant colour
 * (the adapter's progress colour when there is none).
 */
public final class ColorTaskCallback implements Palette.PaletteAsyncListener {
    public final ColorCardAdapter.ColorViewHolder holder;

    public final ColorCardAdapter adapter;

    public ColorTaskCallback(ColorCardAdapter adapter, ColorCardAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onGenerated(Palette palette) {
        holder.layoutInfo.setBackgroundColor(palette.getDominantColor(adapter.progressColor));
    }
}
