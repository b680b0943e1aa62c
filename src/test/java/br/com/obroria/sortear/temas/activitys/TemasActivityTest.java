package br.com.obroria.sortear.temas.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import br.com.obroria.sortear.R;

import app.themes.ThemeRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemasActivityTest {
    private final ThemeRepository catalogue = ThemeRepository.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void startsWithTheCatalogueAndTheFirstThemeInThePager() {
        TemasActivity activity = Robolectric.buildActivity(TemasActivity.class).setup().get();

        assertEquals(catalogue.getThemes().size(), activity.themeList.getAdapter().getItemCount());
        assertEquals(catalogue.getThemes().get(0).items.size(), activity.themePager.getAdapter().getItemCount());
    }

    @Test
    public void overviewShowsTheChosenThemesItems() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisaoGeralTemasActivity.class).putExtra("idTema", 1);
        VisaoGeralTemasActivity activity = Robolectric.buildActivity(VisaoGeralTemasActivity.class, intent).setup().get();

        RecyclerView grid = activity.findViewById(R.id.rvVisaoTemas);
        assertEquals(catalogue.getThemes().get(1).items.size(), grid.getAdapter().getItemCount());
    }
}
