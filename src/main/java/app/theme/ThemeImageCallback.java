package app.theme;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.bitmap.BitmapProcessTask;
import app.bitmap.BitmapProcessor;
import app.load.LoadListener;

import br.com.obroria.sortear.temas.util.SquareImageView;

public final class ThemeImageCallback implements LoadListener<Bitmap> {
    public final ColorCardAdapter.ColorViewHolder holder;
    public final SquareImageView image;
    public final ColorCardAdapter adapter;

    @Override
    public final void onFailed() {
    }

    /**
     * Shows the bitmap at once. The processed result then goes to a ColorTaskCallback for the same
     * row.
     */
    @Override
    public final void onLoaded(Object result) {
        Bitmap bitmap = (Bitmap)result;
        this.image.setImageBitmap(bitmap);
        ColorCardAdapter colorCardAdapter = this.adapter;
        // Process the loaded bitmap in the background
        BitmapProcessor.Request request = new BitmapProcessor.Request(bitmap);
        ColorTaskCallback colorTaskCallback = new ColorTaskCallback(colorCardAdapter, this.holder);
        (new BitmapProcessTask(request, colorTaskCallback)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Bitmap[] { request.bitmap });
    }

    public ThemeImageCallback(ColorCardAdapter adapter, SquareImageView image, ColorCardAdapter.ColorViewHolder holder) {
        this.adapter = adapter;
        this.image = image;
        this.holder = holder;
    }
}
