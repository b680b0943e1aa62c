/*
 * Loads every row of the imagens table in the background, decodes each stored file, and shows the
 * results in VisaoGeralActivity's three-column grid through an OverviewAdapter. Rows whose file is
 * gone are deleted by decodeBitmap and left out. Progress goes as a percentage to the activity's
 * static bar and text, both hidden again when loading ends. A dialog titled "Aguarde!" covers the
 * load when showProgress is set.
 */
package app.images;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import br.com.obroria.sortear.imagens.VisaoGeralActivity;

import imagens.callbacks.ImagesDatabase;

import adapters.OverviewAdapter;

import model.ImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class OverviewLoadTask extends AsyncTask<Void, Integer, List<ImageItem>> {
  public ProgressDialog progressDialog;
  public final VisaoGeralActivity activity;
  public ImagesDatabase dbHelper;
  public final String title;
  public final String message;
  /**
   * Unboxed in onPreExecute and onPostExecute, so it must not be null.
   */
  public Boolean showProgress = false;

  public OverviewLoadTask(
      final VisaoGeralActivity activity,
      final Boolean showProgress,
      final String message) {
    this.activity = activity;
    this.title = "Aguarde!";
    this.message = message;
    this.showProgress = showProgress;
  }

  public int totalCount;
  public int processedCount = 0;

  @Override
  public final void onPreExecute() {
    VisaoGeralActivity.porcentagemVisao.setVisibility(View.VISIBLE);
    VisaoGeralActivity.progressBarVisao.setVisibility(View.VISIBLE);
    if (showProgress) {
      progressDialog = ProgressDialog.show(activity, title, message, true);
    }
  }

  @Override
  public final List<ImageItem> doInBackground(Void... params) {
    dbHelper = new ImagesDatabase(activity);
    SQLiteDatabase db = dbHelper.database;

    String createTableQuery =
        "CREATE TABLE IF NOT EXISTS imagens (id integer primary key autoincrement, titulo text, caminhoFoto text)";
    db.execSQL(createTableQuery);

    final var cursor = db.rawQuery("SELECT * FROM imagens", null);

    List<ImageItem> imagens = new ArrayList<ImageItem>();

    totalCount = cursor.getCount();
    if (totalCount != 0) {
      while (cursor.moveToNext()) {
        processedCount++;
        // For the 1st of 3 rows: 1/3*100 = 33.3, shown as 33%.
        int progress = (int) (((float) processedCount / totalCount) * 100);
        publishProgress(progress);
        // Each kept row is decoded twice, once for this test and once for the item; a null result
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
    // db keeps the first helper's database, since decodeBitmap reassigns dbHelper.
    db.close();

    return imagens;
  }

  /**
   * Opens and closes its own helper per call. A missing file deletes the row with that id and
   * returns null. An undecodable file returns null but keeps its row.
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
      // The dialog exists only when showProgress was set in onPreExecute as well.
      progressDialog.dismiss();
    }
    if (imagens.size() > 0) {
      activity.semImagensList.setVisibility(View.GONE);
    } else {
      // With no images the fab is hidden and the empty-list view shown.
      activity.setFabVisible(false);
      activity.semImagensList.setVisibility(View.VISIBLE);
    }
    activity.adapter =
        new OverviewAdapter(activity.getApplicationContext(), imagens, activity);
    activity.recyclerImagens.setLayoutManager(
        new GridLayoutManager(activity.getApplicationContext(), 3));
    activity.recyclerImagens.setAdapter(activity.adapter);
    activity.adapter.notifyDataSetChanged();
    activity.UpdateTextTitle();
    VisaoGeralActivity.porcentagemVisao.setVisibility(View.GONE);
    VisaoGeralActivity.progressBarVisao.setVisibility(View.GONE);
  }

  @Override
  public final void onProgressUpdate(Integer... values) {
    VisaoGeralActivity.progressBarVisao.setProgress(values[0]);
    VisaoGeralActivity.porcentagemVisao.setText(String.valueOf(values[0]) + "%");
  }
}
