/*
 * Help screen: a two-page image carousel whose pages open VisualActivity, plus handlers that open
 * an Instagram profile and a YouTube video. The two handlers have the public void (View) shape
 * that a layout onClick attribute requires.
 */
package br.com.obroria.sortear.rafflegram;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.VisualActivity;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {

    public CarouselView carousel;
    /**
     * The page count is taken from this array's length, so adding a drawable here adds a page and
     * keeps every position the listener receives a valid index.
     */
    public final int[] imageResIds = new int[]{R.drawable.help1cc,R.drawable.help2cc};
    public final ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            imageView.setImageResource(imageResIds[position]);
        }
    };
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        carousel = findViewById(R.id.carouselViewHelp);
        carousel.setPageCount(imageResIds.length);
        carousel.setImageListener(imageListener);
        carousel.setImageClickListener(new ImageClickListener() {
            @Override
            public void onClick(int position) {
                try{
                    Intent intent = new Intent(HelpActivity.this, VisualActivity.class);
                    // The tapped page index goes under posicao, plus a helpLogin extra whose value
                    // is its own key; any exception while starting is reported with a short toast
                    // instead of ending the app.
                    intent.putExtra("posicao",position);
                    intent.putExtra("helpLogin","helpLogin");
                    startActivity(intent);
                }catch (Exception e){
                    Toast.makeText(getApplicationContext(),"Ocorreu um erro inesperado...",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    public void instagramHelp(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://instagram.com/_u/example_user"));
            // Restricting the intent to the Instagram app package makes startActivity throw
            // ActivityNotFoundException when that app is absent; the catch then opens the web
            // profile in whatever handles https links.
            intent.setPackage("com.instagram.android");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_user")));
        }
    }

    public void youtubeHelp(View view) {
        // There is no catch here: if nothing on the device can handle the link, startActivity
        // throws.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://youtu.be/example"));
        startActivity(intent);
    }



}
