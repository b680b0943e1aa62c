package br.com.obroria.sortear;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ui.screens.TutorialAdapter;
import app.core.ui.screens.TutorialInterstitialCallback;
import app.core.ui.screens.TutorialItem;

import com.google.android.gms.ads.AdView;

import d.b.c.j_2;

import f.e.b.b.a.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the tutorial entries, with a banner ad and an interstitial ad requested on open.
 */
public class TutorialActivity extends j_2 {

    public List<TutorialItem> tutorials = new ArrayList<>();
    public AdView adView;
    public TutorialAdapter tutorialAdapter;
    public RecyclerView tutorialList;
    public static f.e.b.b.a.w.a interstitialAd;
    public e_2 adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        d.r.a.a(this);

        AdView bannerView = new AdView(this);
        bannerView.setAdSize(f.e.b.b.a.f_2.a_4);
        bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        adView = findViewById(R.id.adViewLogin);
        e_2.a adRequestBuilder = new e_2.a();;
        e_2 bannerRequest = new e_2(adRequestBuilder);
        // The banner request goes to the adViewLogin view from the layout; bannerView above is not
        // attached to this screen.
        adView.a(bannerRequest);

        e_2.a builderad = new e_2.a();
        adRequest = new e_2(builderad);

        // The interstitial uses its own request, and the callback gets this activity as its
        // context.
        f.e.b.b.a.w.a.a(TutorialActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new TutorialInterstitialCallback(this));



        // The entries are added before the adapter is built, so the list opens with both.
        tutorials.add(new TutorialItem("*2021* Importando uma lista de nomes para o aplicativo Sorteador."));
        tutorials.add(new TutorialItem("*2020* Como importa uma lista de nomes para o aplicativo."));

        tutorialList = findViewById(R.id.listaTutoriais);
        tutorialList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        tutorialList.setHasFixedSize(true);
        tutorialAdapter = new TutorialAdapter(tutorials, this);
        tutorialList.setAdapter(tutorialAdapter);



    }

    /**
     * Must stay public void with a View parameter so a layout onClick attribute can bind to it.
     */
    public void btnYoutube(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        // The channel page opens in a task of its own, separate from this screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
