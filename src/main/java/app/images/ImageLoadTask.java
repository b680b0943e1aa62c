/*
 * Loads every row of the imagens table in the background and decodes each stored file into a
 * bitmap. The resulting items go to ImagemActivity, which gets both image lists refilled and a new
 * pager adapter. Rows whose file is gone are deleted by decodeBitmap and left out. Progress goes
 * as a percentage to the activity's static horizontal bar and counter text, and a dialog covers
 * the load when showProgress is set.
 */
package app.images;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import br.com.obroria.sortear.imagens.ImagemActivity;

import imagens.callbacks.ImagesDatabase;

import adapters.ImagePagerAdapter;

import model.ImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ImageLoadTask extends AsyncTask<Void, Integer, List<ImageItem>> {
  public ProgressDialog progressDialog;
  public final ImagemActivity activity;

  public ImagesDatabase dbHelper;
  public final String title;
  public final String message;
  /**
   * Unboxed in onPreExecute and onPostExecute, so the value passed in must not be null.
   */
  public Boolean showProgress = false;

  public ImageLoadTask(
    final ImagemActivity activity,
    final Boolean showProgress,
    final String title,
    final String message
  ) {
    this.activity = activity;
    this.title = title;
    this.message = message;
    this.showProgress = showProgress;
  }

  public int totalCount;
  public int processedCount = 0;

  @Override
  public final void onPreExecute() {
    ImagemActivity.progressBarHorizontal.setVisibility(View.VISIBLE);
    if (showProgress) {
      progressDialog = ProgressDialog.show(activity, title, message, true);
    }
  }

  @Override
  public final List<ImageItem> doInBackground(Void... params) {
    dbHelper = new ImagesDatabase(activity);
    SQLiteDatabase db = dbHelper.database;

    // Creating the table when it is absent lets the select run on a fresh database; the cursor
    // reads columns by index: 0 id, 1 titulo, 2 caminhoFoto.
    String createTableQuery =
        "CREATE TABLE IF NOT EXISTS imagens (id integer primary key autoincrement, titulo text, caminhoFoto text)";
    db.execSQL(createTableQuery);

    final var cursor = db.rawQuery("SELECT * FROM imagens", null);

    List<ImageItem> imagens = new ArrayList<ImageItem>();

    totalCount = cursor.getCount();
    if (totalCount != 0) {
      while (cursor.moveToNext()) {
        processedCount++;
        // The float division keeps fractions: the 3rd of 8 rows gives 3/8*100 = 37.5, cast down to
        // 37.
        int progress = (int) (((float) processedCount / totalCount) * 100);
        publishProgress(progress);
        // Each kept row is decoded twice, once for this test and once for the item. A null result
        // skips the row.
        if (decodeBitmap(cursor.getString(2), cursor.getString(0)) != null) {
          ImageItem imagem =
              new ImageItem(
                  Long.parseLong(cursor.getString(0)),
                  cursor.getString(1),
                  decodeBitmap(cursor.getString(2), cursor.getString(0)),
                  cursor.getString(2));
          imagens.add(imagem);
        }
      }
    }
    cursor.close();
    // db still points to the helper created at the top, because decodeBitmap replaces dbHelper on
    // every call.
    db.close();

    return imagens;
  }

  /**
   * Opens and closes its own helper per call. A missing file deletes the row with that id and
   * returns null. A file that exists but does not decode also returns null, yet its row is kept.
   */
  public final Bitmap decodeBitmap(String path, String id) {
    dbHelper = new ImagesDatabase(activity);
    Bitmap bitmap = null;
    try {
      Uri uri = Uri.fromFile(new File(path));
      InputStream in = activity.getContentResolver().openInputStream(uri);
      bitmap = BitmapFactory.decodeStream(in);
      in.close();
    } catch (FileNotFoundException e) {
      dbHelper.deleteImage(id, false);
      bitmap = null;
    } catch (IOException e) {
      // Only the closing can fail here: the decoded bitmap is kept.
    }
    dbHelper.close();
    return bitmap;
  }

  @Override
  public final void onPostExecute(List<ImageItem> imagens) {
    super.onPostExecute(imagens);
    if (showProgress) {
      // A failure while dismissing is swallowed, so the lists and views below are still updated.
      try {
        progressDialog.dismiss();
      } catch (Exception e) {
      }
    }
    // Both lists get the same items: the pager shows imagensSorteadas, while activity.adapter
    // holds imagensTodas.
    activity.imagensTodas.clear();
    activity.imagensSorteadas.clear();
    activity.imagensTodas.addAll(imagens);
    activity.imagensSorteadas.addAll(imagens);
    activity.viewPagerImagens.setAdapter(
        new ImagePagerAdapter(
            activity.imagensSorteadas, activity.viewPagerImagens, activity));
    activity.adapter =
        new ImagePagerAdapter(
            activity.imagensTodas, activity.viewPagerImagens, activity);
    // Equals the number of loaded items: 1 gives "1 Imagem!", and 4 gives "4 Imagens!".
    int size_imagensTodas = activity.adapter.getItemCount();
    // A second adapter over imagensTodas is built, and this one stays in activity.adapter.
    activity.adapter =
        new ImagePagerAdapter(
            activity.imagensTodas, activity.viewPagerImagens, activity);
    if (activity.adapter.getItemCount() > 0) {
      activity.semImagemView.setVisibility(View.GONE);
      ImagemActivity.qtdImagensHome.setVisibility(View.VISIBLE);
      if (size_imagensTodas == 1) {
        ImagemActivity.qtdImagensHome.setText(size_imagensTodas + " Imagem!");
      } else {
        ImagemActivity.qtdImagensHome.setText(size_imagensTodas + " Imagens!");
      }
    } else {
      activity.semImagemView.setVisibility(View.VISIBLE);
      ImagemActivity.qtdImagensHome.setVisibility(View.GONE);
    }
    ImagemActivity.progressBarHorizontal.setVisibility(View.GONE);
  }

  @Override
  public final void onProgressUpdate(Integer... values) {
    ImagemActivity.progressBarHorizontal.setProgress(values[0]);
    // The percentage shown here is overwritten by the count, or hidden, once onPostExecute runs.
    ImagemActivity.qtdImagensHome.setText(String.valueOf(values[0]) + "%");
  }
}
