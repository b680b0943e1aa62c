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

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shows the drawn image full screen, with an optional title taken from the launching intent's
 * extras.
 */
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
        // The intent must carry extras because getExtras() is used directly. A missing key shows
        // the default text, and only an empty title hides the title views.
        titulo = getIntent().getExtras().getString("titulo", "nullTitulo");
        caminhoImagem = getIntent().getExtras().getString("caminhoImagem", "nullCaminho");

        if (!titulo.equalsIgnoreCase("")) {
            tituloTextView.setText(titulo);
        } else {
            tituloContainer.setVisibility(View.GONE);
            tituloTextView.setVisibility(View.GONE);
        }

        RequestManager requestManager = Glide.with(this);
        Bitmap bitmap = null;
        try {
            // If the file cannot be opened, bitmap stays null and is still handed to the image
            // request.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(new File(caminhoImagem))));
        } catch (FileNotFoundException e) {
        }
        requestManager.load(bitmap).into(photoView);
    }
}
