/*
 * Downloads an image on a background thread and then passes it to the messaging service's
 * showNotification on the UI thread, together with the title, body, tag and url given to the
 * constructor. The task must be executed with the image address as its first parameter; the url
 * field only goes to the notification.
 */
package app.backup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import br.com.obroria.sortear.geralComp.MyFirebaseMessagingService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public final class BitmapDownloadTask extends AsyncTask {
    public final MyFirebaseMessagingService service;
    public final String title;
    public final String body;
    public final String tag;
    public final String url;

    @Override
    public final Object doInBackground(Object[] paths) {
        // Only the first parameter is read. Without parameters the indexing fails inside the try,
        // and the result is null.
        String[] urls = Arrays.copyOf(paths, paths.length, String[].class);
        Bitmap bmp = null;
        URLConnection connection = null;

        try {
            // The cast requires an http or https connection; any other kind throws
            // ClassCastException, which the catch takes.
            connection = (HttpURLConnection) (new URL(urls[0])).openConnection();
            connection.setDoInput(true);
            connection.connect();
            // decodeStream returns null when the data is not a decodable image.
            bmp = BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception ignored) {
        } finally {
            // Disconnecting releases the stream and the socket, whatever the outcome.
            if (connection != null) ((HttpURLConnection) connection).disconnect();
        }

        // The result is null whenever any step fails, and showNotification then receives a null
        // bitmap.
        return bmp;
    }

    @Override
    public final void onPostExecute(Object bitmap) {
        this.service.showNotification(
                this.title, this.body, this.tag, this.url, (Bitmap) bitmap);
    }

    public BitmapDownloadTask(
            MyFirebaseMessagingService service,
            String title,
            String body,
            String tag,
            String url) {
        this.service = service;
        this.title = title;
        this.body = body;
        this.tag = tag;
        this.url = url;
    }
}
