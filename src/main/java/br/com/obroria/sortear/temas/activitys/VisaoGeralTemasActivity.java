/*
 * Shows one theme's items in a three-column grid. onCreate looks the theme up by the index in the
 * intent, titles the screen with the theme's name and gives a copy of its items to
 * ColorCardAdapter. Every change to the search text goes to the adapter's filter, which narrows
 * the grid.
 */
package br.com.obroria.sortear.temas.activitys;

import android.os.Bundle;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;

import app.theme.ColorCardAdapter;
import app.themes.ThemeRepository;
import app.themes.model.Tema;

import java.util.ArrayList;

/**
 * Overview of one theme (int extra "idTema", its index in ThemeRepository.getThemes()): all its
 * items in a grid, narrowed by the search text.
 */
public class VisaoGeralTemasActivity extends AppCompatActivity {
    public ColorCardAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visao_geral_temas);
        // A missing extra gives index 0, the first theme; an index past the end throws.
        Tema tema = ThemeRepository.getInstance(this).getThemes().get(getIntent().getIntExtra("idTema", 0));
        ((TextView) findViewById(R.id.tvTituloVisaoTemas)).setText(tema.name);
        // The adapter filters the list it is given in place, so it gets a copy of the items.
        adapter = new ColorCardAdapter(this, new ArrayList<>(tema.items));
        RecyclerView recyclerView = findViewById(R.id.rvVisaoTemas);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        ((SearchView) findViewById(R.id.svVisaoTemas)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to SearchView's default handling, since the grid
                // already follows each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filtering is asynchronous, and its results reach the adapter later on the
                // main thread.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }
}
