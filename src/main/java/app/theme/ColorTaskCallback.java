package app.theme;

import app.bitmap.BitmapProcessor;

/**
 * Receives the BitmapProcessTask result for one row and keeps that row's adapter and holder.
 */
public final class ColorTaskCallback implements BitmapProcessor.Listener {
    public final ColorCardAdapter.ColorViewHolder holder;

    public final ColorCardAdapter adapter;

    public ColorTaskCallback(ColorCardAdapter adapter, ColorCardAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
