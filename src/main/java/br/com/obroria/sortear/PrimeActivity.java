/*
 * Promotional screen: it may prompt for a rating, shows a banner ad unless weekly ads were
 * removed, and shows a six-image carousel. Tapping a carousel image opens VisualActivity with the
 * tapped index as "posicao". Three public methods that take a View open a store page, a social
 * profile and a demo video.
 */
package br.com.obroria.sortear;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import ui.AppRater;

import app.backup.BackupHelper;

import androidx.appcompat.app.AppCompatActivity;

public class PrimeActivity extends AppCompatActivity {

    public BackupHelper aplicativo;
    public AdView admobprime;
    public CarouselView carouselView;

    /**
     * Carousel images. VisualActivity's default set also has six entries, so every index the
     * carousel can send is valid there.
     */
    public final int[] imageIds = new int[]{
            R.drawable.rinfolistatxt,
            R.drawable.rinfoferra,
            R.drawable.rinfopesqui,
            R.drawable.rinfoorde,
            R.drawable.rinfomanu,
            R.drawable.rinfonotur};

    /**
     * Called by the carousel for each page; position stays within imageIds because the page count
     * is set to imageIds.length.
     */
    public final ImageListener pageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            imageView.setImageResource(imageIds[position]);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime);

        //** AppRater INIT
        AppRater.maybePrompt(this);

        //*** INIT AppSettings
        aplicativo = new BackupHelper(this);

        //admob ini
        admobprime = findViewById(R.id.adViewPrime);

        // With weekly ads removed, the banner is hidden and no ad is ever requested.
        if (aplicativo.isWeeklyAdsRemoved()) {
            admobprime.setVisibility(View.GONE);
        } else {
            admobprime.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            admobprime.loadAd(adRequest);
        }
        //admob finaliza

        carouselView = findViewById(R.id.carouselView);

        carouselView.setPageCount(imageIds.length);

        carouselView.setImageListener(pageListener);

        carouselView.setImageClickListener(new ImageClickListener() {
            @Override
            public void onClick(int position) {
                // Any exception while starting VisualActivity is caught and shown as a generic
                // toast instead of crashing the screen.
                try {
                    Context context = PrimeActivity.this;
                    Intent intent = new Intent(context, VisualActivity.class);
                    intent.putExtra("posicao", position);
                    context.startActivity(intent);
                } catch (Exception e){
                    Toast.makeText(getApplicationContext(), "Ocorreu um erro inesperado...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void googlePlay(View view) {
        try {
            // The market scheme opens the installed store app; if no activity handles it,
            // ActivityNotFoundException falls back to the store's web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=br.com.obroria.sortearpro")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.obroria.sortearpro")));
        }
    }

    public void instagramPrime(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://instagram.com/_u/exemplo_dev"));
            // Limiting the intent to the Instagram package makes it fail with
            // ActivityNotFoundException when that app is missing, which leads to the web fallback.
            intent.setPackage("com.instagram.android");
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exemplo_dev")));
        }
    }

    public void demoPrime(View view) {
        // No fallback here: if no app can view the address, startActivity throws.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/exemploDemo"));
        startActivity(intent);
    }
}
