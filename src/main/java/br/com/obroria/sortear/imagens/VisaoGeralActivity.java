/*
 * Overview screen that lists the stored images in a RecyclerView and allows deleting several at
 * once. OverviewLoadTask loads the list at creation and reloads it after each deletion. The
 * selection state lives in OverviewAdapter (getSelectedItems, selectedCount) and is shown by
 * setFabVisible and UpdateTextTitle. Deleting sets the static atualizarLista flag so that
 * ImagemActivity refreshes on its next resume. The theme follows the "isDark" value in the
 * "configImagens" preferences.
 */
package br.com.obroria.sortear.imagens;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import br.com.obroria.sortear.R;

import adapters.OverviewAdapter;

import model.ImageItem;
import model.SelectionListener;

import app.backup.BackupHelper;

import app.images.OverviewLoadTask;

import imagens.callbacks.ImagesDatabase;
import imagens.callbacks.OverviewLoadCallback;

import java.util.ArrayList;

public class VisaoGeralActivity extends AppCompatActivity implements SelectionListener {

    public ImagesDatabase dbHelper;
    public RecyclerView recyclerImagens;
    public OverviewAdapter adapter;
    //--------------------------
    public ConstraintLayout backgroudVisaoGeral;
    public FloatingActionButton multExclusao;
    public LinearLayout semImagensList;
    public TextView tvImagensList, semImagensTV;
    /**
     * Static, so they are reachable without an instance, and they keep referring to the most
     * recently created screen's views.
     */
    public static ProgressBar progressBarVisao;
    public static TextView porcentagemVisao;
    //---------------------------
    public boolean isDark;
    /**
     * Static and shared with ImagemActivity, which reads and clears it in onResume.
     */
    public static boolean atualizarLista;
    //---------------------------

    public InterstitialAd interstitialAd;
    public BackupHelper helper;

    /**
     * Shows or hides the multi-delete button; the Boolean is unboxed, so it must not be null.
     */
    public final void setFabVisible(Boolean isVisible){
        multExclusao.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visao_geral);

        helper = new BackupHelper(this);

        SharedPreferences sharedPreferences = getSharedPreferences("configImagens", MODE_PRIVATE);

        // Read directly, with a default of false; it is the same key ImagemActivity writes through
        // PreferencesStore.
        isDark = sharedPreferences.getBoolean("isDark", false);

        dbHelper = new ImagesDatabase(this);
        multExclusao = findViewById(R.id.multExclusao);
        recyclerImagens = findViewById(R.id.recyclerImagens);
        backgroudVisaoGeral = findViewById(R.id.backgroudVisaoGeral);
        tvImagensList = findViewById(R.id.tvImagensList);
        semImagensTV = findViewById(R.id.semImagensTV);
        semImagensList = findViewById(R.id.semImagensList);
        progressBarVisao = findViewById(R.id.progress_VisaoGeral);
        porcentagemVisao = findViewById(R.id.porcentagemVisao);

        // Criar a instância da task
        OverviewLoadTask overviewLoadTask = new OverviewLoadTask(this, true, "Carregando imagens...");
        overviewLoadTask.execute();

        if (isDark) {
            tvImagensList.setTextColor(getResources().getColor(R.color.white));
            semImagensTV.setTextColor(getResources().getColor(R.color.white));
            porcentagemVisao.setTextColor(getResources().getColor(R.color.white));
            backgroudVisaoGeral.setBackgroundColor(getResources().getColor(R.color.Enigma));
        } else {
            tvImagensList.setTextColor(getResources().getColor(R.color.preto));
            semImagensTV.setTextColor(getResources().getColor(R.color.preto));
            porcentagemVisao.setTextColor(getResources().getColor(R.color.preto));
            backgroudVisaoGeral.setBackgroundColor(getResources().getColor(R.color.white));
        }

        multExclusao.setOnClickListener(v -> {
            // Each selected item is deleted by its numeric id passed as a decimal string, e.g. id
            // 42 becomes "42". With no selection, the loop does nothing and atualizarLista keeps
            // its value, but the reload task and the interstitial still run.
            ArrayList<ImageItem> selectItems = adapter.getSelectedItems();
            for (int pos = 0; pos < selectItems.size(); pos++) {
                atualizarLista = true;
                ImageItem imageToDelete = selectItems.get(pos);
                String imageIdToDelete = Long.toString(imageToDelete.id);
                dbHelper.deleteImage(imageIdToDelete, true);
                multExclusao.setVisibility(View.GONE);
            }
            // Criar a instância da task
            OverviewLoadTask deleteTask = new OverviewLoadTask(this, true, "Excluindo...");
            deleteTask.execute();

            if (!helper.isWeeklyAdsRemoved() && interstitialAd != null) {
                interstitialAd.show(this);
            }
        });

        // Cleared on a fresh creation (not on a recreation, which keeps this visit's deletions), so
        // only deletions made during this visit trigger a reload in ImagemActivity.
        if (savedInstanceState == null) {
            atualizarLista = false;
        }

        if (!helper.isWeeklyAdsRemoved()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, "YOUR_AD_UNIT_ID_2", adRequest, new OverviewLoadCallback(this));
        }
    }

    // Updates selection title
    public final void UpdateTextTitle() {
        // A count of 1 gives "1 item selecionado", 3 gives "3 itens selecionados", and 0 or less
        // restores the title "Visão geral".
        int selecionados = adapter.selectedCount;
        if (selecionados == 1) {
            tvImagensList.setText(adapter.selectedCount + " item selecionado");
        } else if (selecionados > 1) {
            tvImagensList.setText(adapter.selectedCount + " itens selecionados");
        } else {
            tvImagensList.setText("Visão geral");
        }
    }

}
