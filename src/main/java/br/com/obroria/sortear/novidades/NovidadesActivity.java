/*
 * Shows a paged tour of five pages whose titles, text and images come from app assets, with a tab
 * indicator linked to the pager. The next link, the skip link and tab selection all move toward
 * the last page, and reaching it by the next link or a tab selection swaps the next and skip links
 * for an animated start button. Pressing that button opens MainActivity, records 119 under the
 * "novidades" key of the configGerais preferences and closes this screen. Body text is loaded by
 * readAssetText, which reuses the reader and textBuilder fields.
 */
package br.com.obroria.sortear.novidades;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.home.MainActivity;

import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pager.NovidadeItem;
import pager.NovidadesPagerAdapter;

import app.backup.BackupHelper;
import app.backup.PreferencesStore;

public class NovidadesActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public int currentPage = 0;
    public TextView nextText, skipText;
    public Button startButton;
    public TabLayout tabLayout;
    public PreferencesStore prefs ;

    public BufferedReader reader;

    public StringBuilder textBuilder;

    public BackupHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novidades);
        helper = new BackupHelper(this);
        // Preferences live in the private configGerais file, and the start button writes the shown
        // release number here.
        prefs = new PreferencesStore(getSharedPreferences("configGerais", Context.MODE_PRIVATE));
        TextView tvVersaoAtual = findViewById(R.id.tvNovVersaoAtual);

        tvVersaoAtual.setText("Novidades da versão 119");
        nextText = findViewById(R.id.tv_Proximo);
        startButton = findViewById(R.id.btnIniciarApp);
        tabLayout = findViewById(R.id.tab_indicator);
        skipText = findViewById(R.id.tv_Pula);

        // List order is pager order, and the last index (size - 1) is what both the next link and
        // the tab listener compare against to show the start button.
        final List<NovidadeItem> screenItems = new ArrayList<>();

        screenItems.add(new NovidadeItem(
                "Nova opção",
                  readAssetText("novidades/assinaturas"),
                helper.loadImageAsset("novidades/newremoverads.jpg")
        ));

        screenItems.add(new NovidadeItem(
                "Sortear beltavia",
                readAssetText("novidades/beltavia"),
                helper.loadImageAsset("novidades/beltavia.png")
        ));

        screenItems.add(new NovidadeItem(
                "Sortear números",
                readAssetText("novidades/numeros"),
                helper.loadImageAsset("novidades/numeros.webp")
        ));

        // Devices on Android 10 (API level Q) or newer get the backup1 text, and older ones get
        // backup2.
        screenItems.add(new NovidadeItem(
                "Melhorias",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? readAssetText("novidades/backup1")
                    : readAssetText("novidades/backup2"),
                helper.loadImageAsset("novidades/backup.webp")
        ));

        screenItems.add(new NovidadeItem(
                "Informação",
                "• Para voltar e ver essa tela de novidades novamente e só clicar em cima da versão do aplicativo " + getString(R.string.app_name) + ".",
                helper.loadImageAsset("")
        ));

        viewPager = findViewById(R.id.screen_viewpager);
        NovidadesPagerAdapter screenAdapter = new NovidadesPagerAdapter(this, screenItems);
        viewPager.setAdapter(screenAdapter);
        // Linking the tabs to the pager makes swipes select tabs too, so the tab listener below
        // also reacts to swipes and to the skip link.
        tabLayout.setupWithViewPager(viewPager);

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pager position instead of trusting currentPage, because swipes and tab
                // taps change the page without updating that field.
                currentPage = viewPager.getCurrentItem();
                if (currentPage < screenItems.size()) {
                    currentPage++;
                    viewPager.setCurrentItem(currentPage);
                }
                // With five pages, pressing next on index 3 moves to index 4, the last one, which
                // shows the start button; any other page restores the normal controls.
                if (currentPage == screenItems.size() - 1) {
                    showStartButton(NovidadesActivity.this);
                } else {
                    nextText.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.INVISIBLE);
                    skipText.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == screenItems.size() - 1) {
                    showStartButton(NovidadesActivity.this);
                } else {
                    nextText.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.INVISIBLE);
                    skipText.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        };
        // Register the tab listener only once
        tabLayout.addOnTabSelectedListener(tabListener);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    //Abrir o main activity
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    // This runs only after startActivity returns, so if that call throws, the
                    // catch skips both this write and finish, and this screen stays open.
                    prefs.putString("novidades", String.valueOf(119));
                    finish();

                } catch (Exception ignored) {

                }
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for index size(), one past the last page; ViewPager clamps it to the last
                // page, and the linked tab selection then shows the start button.
                viewPager.setCurrentItem(screenItems.size());
            }
        });
    }

    /**
     * Opens the asset at the given path with .txt appended and returns its lines, each followed by
     * a newline, so lines a and b come back as a, newline, b, newline. The reader and builder are
     * activity fields, so each call replaces what the previous call left there.
     */
    public String readAssetText(String assetName) {
        try {
            reader = new BufferedReader(
                    new InputStreamReader(getAssets()
                            .open(assetName + ".txt"))
            );
            textBuilder = new StringBuilder();

            String readLine;

            while ((readLine = reader.readLine()) != null) {
                textBuilder.append(readLine).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return textBuilder.toString();
    }

    /**
     * Static, but it acts only on the passed activity: it sets the next and skip links to GONE so
     * they free their layout space, shows the start button and attaches the
     * button_animation_bottom animation to it.
     */
    public static void showStartButton(NovidadesActivity activity) {
        activity.nextText.setVisibility(View.GONE);
        activity.startButton.setVisibility(View.VISIBLE);
        activity.skipText.setVisibility(View.GONE);
        Animation startButtonAnim = AnimationUtils.loadAnimation(
                activity.getApplicationContext(),
                R.anim.button_animation_bottom
        );
        activity.startButton.setAnimation(startButtonAnim);
    }
}
