/*
 * Imports images picked from the gallery in the background. For each clip item, doInBackground
 * decodes the bitmap, writes it as a file under the app storage folder and inserts a row with its
 * path into the imagens table. Progress is published once per item, and each update replaces the
 * progress dialog with a new one that shows the count. The intent's clip data must hold at least
 * imageCount items, because they are read by index.
 */
package app.images;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import app.backup.BackupHelper;

import br.com.obroria.sortear.imagens.ImagemActivity;

import imagens.callbacks.ImagesDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class GalleryImportTask extends AsyncTask<Void, Integer, Boolean> {
  /**
   * Reassigned on every progress update, so onPostExecute dismisses only the last dialog shown.
   */
  public ProgressDialog progressDialog;
  public final int imageCount;
  public final Intent intent;
  public final ImagemActivity activity;
  public int savedCount = 0;
  public ImagesDatabase dbHelper;
  public final BackupHelper storage;

  public GalleryImportTask(
      final ImagemActivity activity, final int imageCount, final Intent intent) {
    this.activity = activity;
    this.imageCount = imageCount;
    this.intent = intent;
    storage = new BackupHelper(activity);
  }

  @Override
  public final void onPreExecute() {
    final var message = ("Carregando " + imageCount + " imagens da galeria!");
    progressDialog = ProgressDialog.show(activity, "Aguarde...", message, true);
  }

  @Override
  public final Boolean doInBackground(Void... params) {
    var i = 0;
    while (i < imageCount) {
      // Counted before decoding, so an image that fails to load still advances the count: three
      // picks publish 1, 2 and 3.
      savedCount++;
      publishProgress(savedCount);
      final var uri = intent.getClipData().getItemAt(i).getUri();
      // A fresh helper is opened for each item and closed at the end of the same iteration, even
      // when the bitmap is null.
      dbHelper = new ImagesDatabase(activity);
      Bitmap bitmap;

      bitmap = null;
      try {
        // On IOException the bitmap stays null, and the item gets neither a file nor a row.
        bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
      } catch (final IOException e) {
      }
      if (bitmap != null) {
        final ContentValues cv = new ContentValues();
        cv.put("titulo", "");
        File base = new File(this.storage.getAppStoragePath());
        if (!base.exists()) {
          base.mkdirs();
        }
        final var caminhoPastaOrigem =
            new File((this.storage.getAppStoragePath() + "FotosSorteio/"));
        if (!caminhoPastaOrigem.exists()) {
          caminhoPastaOrigem.mkdirs();
        }
        final var nomeArquivo = System.currentTimeMillis() + ".jpg";

        final var arquivo = new File(caminhoPastaOrigem, nomeArquivo);
        FileOutputStream out = null;
        boolean gravado = false;
        try {
          out = new FileOutputStream(arquivo);
          // compress reports failure by returning false, which gravado carries to the check below.
          gravado = bitmap.compress(Bitmap.CompressFormat.WEBP, 50, out);
        } catch (final Exception e) {
          e.printStackTrace();
        } finally {
          try {
            if (out != null) {
              out.close();
            }
          } catch (final IOException e) {
            // A failed close counts as a failed write, so the file is deleted and no row is
            // inserted.
            gravado = false;
            e.printStackTrace();
          }
        }
        // Only a fully written file gets its row; a failed write leaves no file and no row.
        if (gravado) {
          cv.put(
              "caminhoFoto",
              caminhoPastaOrigem.getAbsolutePath() + "/" + nomeArquivo);
          // The row gets an empty titulo and the absolute path of the written file.
          dbHelper.database.insert("imagens", null, cv);
        } else {
          arquivo.delete();
        }
      }
      dbHelper.close();
      i++;
    }
    // Always true, so onPostExecute always takes its success branch.
    return true;
  }

  @Override
  public final void onProgressUpdate(Integer... values) {
    if (progressDialog.isShowing()) {
      // The previous dialog is dismissed before a new one is shown. For values[0]=2 and
      // imageCount=5 the text reads "Carregando ( 2 / 5 ) imagens da galeria!".
      progressDialog.dismiss();
    }
    final String message;
    // Singular wording is used only when exactly one image is being imported.
    if (imageCount == 1) {
      message =
          (new StringBuilder()
              .append("Carregando ( ")
              .append(values[0])
              .append(" / ")
              .append(imageCount)
              .append(" ) imagem da galeria!"))
              .toString();
    } else {
      message =
          (new StringBuilder()
              .append("Carregando ( ")
              .append(values[0])
              .append(" / ")
              .append(imageCount)
              .append(" ) imagens da galeria!"))
              .toString();
    }
    progressDialog = ProgressDialog.show(activity, "Aguarde...", message, true);
  }

  @Override
  public final void onPostExecute(Boolean result) {
    super.onPostExecute(result);
    progressDialog.dismiss();
    if (result) {
      // The last dialog is closed, then the activity's loading overlay is shown and the
      // empty-state view hidden.
      activity.showLoadingOverlay(true, "Aguarde!", "Quase finalizando...");
      activity.semImagemView.setVisibility(View.GONE);
    }
  }
}
