/*
 * Encodes the raffle photo off the UI thread and writes it into the raffle row. It shows a
 * blocking dialog while this runs, then updates whichever screen started the upload. onPreExecute
 * creates the dialog that onPostExecute dismisses.
 */
package app.beltavia.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import br.com.obroria.sortear.beltavia.VisualRifaActivity;

import app.backup.PreferencesStore;
import app.database.RaffleDatabase;

import java.io.ByteArrayOutputStream;

/**
 * Saves the raffle photo as Base64 WEBP text in beltavia.caminhoFoto, then refreshes or closes the
 * calling screen.
 */
public final class RifaPhotoUploadTask extends AsyncTask<Void, Object, Boolean> {
    /**
     * Static flag shared by every instance; it is set to true when any upload completes.
     */
    public static boolean finished;
    public final Context context;
    public final int rifaId;
    public final Bitmap photo;
    public ProgressDialog progressDialog;
    public String rifaName = "";
    public final BeltaviaActivity activity;
    public final VisualRifaActivity visualActivity;

    public RifaPhotoUploadTask(Context context, Bitmap fotoBitmap, int rifaId, String nomeRifa, BeltaviaActivity activity, VisualRifaActivity visualActivity) {
        this.context = context;
        this.photo = fotoBitmap;
        this.rifaId = rifaId;
        this.rifaName = nomeRifa;
        this.activity = activity;
        this.visualActivity = visualActivity;
        new PreferencesStore(context.getSharedPreferences("configGerais", Context.MODE_PRIVATE));
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        boolean sucess = true;
        RaffleDatabase db = new RaffleDatabase(context);

        String foto = "";
        // A null photo stores an empty string, which clears the raffle's picture.
        if (photo != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // This uses lossy WEBP at quality 50 to keep the stored text small.
            photo.compress(Bitmap.CompressFormat.WEBP, 50, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT wraps the output with line breaks, so the stored text spans several
            // lines.
            foto = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        String sql = "UPDATE beltavia SET caminhoFoto = '" + foto + "' WHERE id=" + rifaId;
        db.db.execSQL(sql);

        return sucess;
    }

    @Override
    public final void onPreExecute() {
        String titulo = "Aguarde!";
        String mensagem = "Carregando foto da rifa '" + "'" + rifaName + "''...";
        progressDialog = ProgressDialog.show(context, titulo, mensagem, true);
    }

    @Override
    public final void onPostExecute(Boolean sucess) {
        super.onPostExecute(sucess);

        progressDialog.dismiss();
        finished = true;

        // Only the list screen is refreshed. The visual screen is closed when the photo was
        // cleared, or when the screen itself holds a bitmap.
        if (activity != null && sucess) {
            activity.refreshBeltavia(false);
        }
        if (visualActivity != null) {
            if (photo == null) {
                visualActivity.finish();
            }
            if (visualActivity.fotoBitmap != null) {
                visualActivity.finish();
            }
        }

    }
}
