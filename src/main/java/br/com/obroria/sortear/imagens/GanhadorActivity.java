/*
 * Shows a drawn image full screen in a zoomable PhotoView, with an optional title above it. The
 * title and the file path arrive as intent extras. The file is decoded to a Bitmap by hand and
 * then handed to Glide for display.
 */
package br.com.obroria.sortear.imagens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.github.chrisbanes.photoview.PhotoView;

import br.com.obroria.sortear.R;

import app.dialog.MessageDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class GanhadorActivity extends AppCompatActivity {

    public PhotoView photoView;
    public TextView tituloTextView;
    public View tituloContainer;
    public String caminhoImagem;
    public String titulo;

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_ganhador);

        photoView = findViewById(R.id.ftescolhida);
        tituloContainer = findViewById(R.id.VIEWtituloVisual);
        tituloTextView = findViewById(R.id.tituloVisual);
        // Missing extras fall back to these literal defaults, so only an explicitly empty title
        // hides the title views; a missing title shows "nullTitulo".
        titulo = getIntent().getExtras().getString("titulo", "nullTitulo");
        caminhoImagem = getIntent().getExtras().getString("caminhoImagem", "nullCaminho");

        if (!titulo.equalsIgnoreCase("")) {
            tituloTextView.setText(titulo);
        } else {
            tituloContainer.setVisibility(View.GONE);
            tituloTextView.setVisibility(View.GONE);
        }

        // Glide.with(this) ties the request to this activity's lifecycle.
        RequestManager requestManager = Glide.with(this);
        Bitmap bitmap = null;
        try {
            // If the file cannot be opened, bitmap stays null and is still handed to the image
            // request, and a message says the image was not found.
            InputStream in = getContentResolver().openInputStream(Uri.fromFile(new File(caminhoImagem)));
            // decodeStream returns null for data it cannot decode, and that null also reaches the
            // load call below.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (FileNotFoundException e) {
            new MessageDialog(1, R.style.erro, getApplicationContext(), "Imagem não encontrada!").show();
        } catch (IOException e) {
            // Only the closing can fail here: the decoded bitmap is kept.
        }
        requestManager.load(bitmap).into(photoView);
    }
}
