/*
 * Searches names for one raffle, identified by the "indentificador" extra, and shows the hits in a
 * list. onCreate runs NumberDatabaseHelper.searchNames with an empty query to fill the first list.
 * Every keystroke repeats the search with the field text and attaches a new PaymentSearchAdapter.
 * setLoading switches the placeholder between a spinner and an empty-result message. The
 * placeholder is hidden whenever results exist.
 */
package br.com.obroria.sortear.beltavia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;

import app.adapter.PaymentSearchAdapter;
import app.backup.BackupHelper;
import app.database.NumberDatabaseHelper;
import br.com.obroria.sortear.R;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ResumoActivity extends AppCompatActivity {
    public AdView adBanner;
    public BackupHelper settings;
    public LinearLayout loadingLayout;
    public TextView emptyText;
    public ImageView emptyImage;
    public ProgressBar loadingBar;
    public RecyclerView resultsList;
    public NumberDatabaseHelper searchHelper;
    /**
     * Untyped list returned by searchNames, replaced on each search and passed to a fresh adapter.
     */
    public ArrayList results = new ArrayList();
    /**
     * Raffle key from the intent, kept so each keystroke can search the same raffle.
     */
    public String raffleIdentifier = "";
    public EditText searchField;

    /**
     * Always shows the placeholder layout. true shows only the spinner; false shows the empty text
     * and image without the spinner.
     */
    public final void setLoading(Boolean loading)
    {
        boolean loaded = loading;
        loadingLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(loaded ? View.GONE : View.VISIBLE);
        emptyImage.setVisibility(loaded ? View.GONE : View.VISIBLE);
        loadingBar.setVisibility(loaded ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumo);

        settings = new BackupHelper(this);
        adBanner = findViewById(R.id.AVBanner_Procurar);
        adBanner.setVisibility(settings.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        if (!settings.isWeeklyAdsRemoved()) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            AdRequest adRequest = requestBuilder.build();
            adBanner.loadAd(adRequest);
        }

        loadingLayout = findViewById(R.id.layoutProgressProcurar);
        emptyText = findViewById(R.id.txtProcurar);
        emptyImage = findViewById(R.id.choroProcurar);
        loadingBar = findViewById(R.id.progressProcurar);

        searchHelper = new NumberDatabaseHelper(this);
        resultsList = findViewById(R.id.RVTudoGridsRifa);
        searchField = findViewById(R.id.buscarTudoGrids);

        String indentificador = getIntent().getExtras().getString("indentificador", "");
        raffleIdentifier = indentificador;
        // The first search passes an empty query string.
        results = searchHelper.searchNames(indentificador, "");

        resultsList.setLayoutManager(new LinearLayoutManager(ResumoActivity.this));
        PaymentSearchAdapter searchAdapter = new PaymentSearchAdapter(this, results);
        resultsList.setAdapter(searchAdapter);
        // With no results, the empty message stays; otherwise the placeholder is removed so the
        // list shows.
        if (results.size() == 0) {
            setLoading(Boolean.valueOf(false));
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {}

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The spinner is set before the query runs on the UI thread, and the result count
                // then replaces it.
                ResumoActivity.this.setLoading(Boolean.valueOf(true));
                ResumoActivity activity = ResumoActivity.this;
                activity.results = activity.searchHelper.searchNames(activity.raffleIdentifier, charSequence.toString());
                // A new layout manager and adapter are set on each keystroke instead of updating
                // the old adapter.
                activity.resultsList.setLayoutManager(new LinearLayoutManager(ResumoActivity.this));
                PaymentSearchAdapter pSearchAdapter = new PaymentSearchAdapter(ResumoActivity.this, results);
                activity.resultsList.setAdapter(pSearchAdapter);
                if (activity.results.size() == 0) {
                    ResumoActivity.this.setLoading(Boolean.valueOf(false));
                } else {
                    activity.loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
