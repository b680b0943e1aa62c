/*
 * Shows one full-size, zoomable image chosen by two intent extras. The string extra "helpLogin"
 * selects the image set: the two help images if its value is "helpLogin", otherwise the six
 * default images. The int extra "posicao" picks the index within that set, 0 if absent.
 */
package br.com.obroria.sortear;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;

public class VisualActivity extends AppCompatActivity {

    public PhotoView photoView;
    public String source;

    public int[] imageIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visual);

        photoView = findViewById(R.id.ftescolhida);

        Intent  intent = getIntent();
        Bundle bundle   = intent.getExtras();
        source = intent.getStringExtra("helpLogin");


        // A missing extra becomes "prime", which falls into the default six-image branch.
        if (source == null) {
            source = "prime";
        }

        if (source.equals("helpLogin")) {
            imageIds = new int[]{
                    R.drawable.help1,
                    R.drawable.help2,
            };
        } else {
            imageIds = new int[]{
                    R.drawable.infolistatxt,
                    R.drawable.infoferra,
                    R.drawable.infopesqui,
                    R.drawable.infoorde,
                    R.drawable.infomanu,
                    R.drawable.infonotur};
        }

        // The returned list is not kept, so this call has no effect on what is shown.
        intent .getStringArrayListExtra("fotoescolhida");

        int position = 0;
        // Obtenha os dados do bundle
        if (bundle != null) {
            // getInt returns 0 when "posicao" is absent.
            position = bundle.getInt("posicao");
        }

        // position must lie within the chosen set: 0 to 5 for the default images, 0 to 1 for the
        // help images.
        photoView.setImageResource(imageIds[position]);
    }
}
