/*
 * Shows two fixed tutorial entries in a vertical RecyclerView, with ads on the same screen. A
 * banner request is loaded into the layout's ad view, and an interstitial is requested, with its
 * result going to TutorialInterstitialCallback. btnYoutube opens a channel page outside the app.
 */
package br.com.obroria.sortear.tutoriais;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ui.screens.TutorialAdapter;
import app.core.ui.screens.TutorialInterstitialCallback;
import app.core.ui.screens.TutorialItem;

import br.com.obroria.sortear.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends AppCompatActivity {

    public List<TutorialItem> tutorials = new ArrayList<>();
    public AdView adView;
    public TutorialAdapter tutorialAdapter;
    public RecyclerView tutorialList;
    public static InterstitialAd interstitialAd;
    public AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Initializes the mobile ads SDK before any ad request in this method is built.
        MobileAds.initialize(this);

        AdView bannerView = new AdView(this);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        adView = findViewById(R.id.adViewLogin);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest bannerRequest = adRequestBuilder.build();
        // The banner that gets shown is the one from the layout, loaded with a plain request.
        adView.loadAd(bannerRequest);

        AdRequest.Builder builderad = new AdRequest.Builder();
        adRequest = builderad.build();

        // Loading is asynchronous. The loaded ad or the failure goes to
        // TutorialInterstitialCallback, which receives this activity.
        InterstitialAd.load(TutorialActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new TutorialInterstitialCallback(this));



        // Both entries are added before the adapter is built, so the adapter sees them from the
        // start.
        tutorials.add(new TutorialItem("*2021* Importando uma lista de nomes para o aplicativo Sorteador."));
        tutorials.add(new TutorialItem("*2020* Como importa uma lista de nomes para o aplicativo."));

        tutorialList = findViewById(R.id.listaTutoriais);
        // A vertical list that is not reversed. The fixed-size setting lets the list skip
        // re-measuring itself when its items change.
        tutorialList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        tutorialList.setHasFixedSize(true);
        tutorialAdapter = new TutorialAdapter(tutorials, this);
        tutorialList.setAdapter(tutorialAdapter);



    }

    public void btnYoutube(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        // ACTION_VIEW hands the URL to whichever app handles it. NEW_TASK starts that app in its
        // own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
