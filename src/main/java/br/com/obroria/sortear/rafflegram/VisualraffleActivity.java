/*
 * Full-screen viewer that loads the image URL received under linkPublicacao into a zoomable
 * PhotoView with Glide.
 */
package br.com.obroria.sortear.rafflegram;

import android.content.Intent;
import android.os.Bundle;

import br.com.obroria.sortear.R;

import com.bumptech.glide.Glide;

import com.github.chrisbanes.photoview.PhotoView;

import androidx.appcompat.app.AppCompatActivity;

public class VisualraffleActivity extends AppCompatActivity {

    public PhotoView photoView;
    public String linkUrl;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualraffle);

        photoView = findViewById(R.id.ftescolhida);

        Intent intent = getIntent();
        // CriteriosActivity puts the post image URL under this key; getExtras() must not be null.
        linkUrl = intent.getExtras().getString("linkPublicacao");

        Glide.with(this).load(linkUrl).into(photoView);
    }
}
