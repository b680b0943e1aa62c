package br.com.obroria.sortear.rafflegram;

import android.content.Intent;
import android.os.Bundle;

import br.com.obroria.sortear.R;

import com.bumptech.glide.Glide;

import com.github.chrisbanes.photoview.PhotoView;

import compat.CompatActivity;

/**
 * Zoomable full-screen view of the single image whose URL arrives in "linkPublicacao". getExtras()
 * is null if the activity is started with no extras.
 */
public class VisualraffleActivity extends CompatActivity {

    public PhotoView photoView;
    public String linkUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualraffle);

        photoView = findViewById(R.id.ftescolhida);

        Intent intent = getIntent();
        linkUrl = intent.getExtras().getString("linkPublicacao");

        Glide.b(this).c(this).m(linkUrl).B(photoView);
    }
}
