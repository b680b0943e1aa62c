/*
 * Drives TemasActivity under Robolectric through its own views. Each test opens the screen, taps a
 * row of the themes sheet and runs the timed draw by advancing the main looper, then checks the
 * winner sheet, the ranking dialog, cancelling and a destroyed screen. Other tests cover the
 * overview grid and its search, the page and card adapters, the catalogue's name list and the seek
 * bar's draw time. The helpers idle the main looper after each action, so posted work has run
 * before any assertion. drawTo also moves clock time past the default countdown, so the
 * countdown's finish has fired when it returns.
 */
package br.com.obroria.sortear.temas.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.robolectric.RuntimeEnvironment;

import br.com.obroria.sortear.R;

import app.ranking.RankingItem;
import app.theme.ColorCardAdapter;
import app.theme.ContentAdapter;
import app.themes.ThemeRepository;
import app.themes.model.Tema;
import app.themes.model.ThemeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TemasActivityTest {
    private final ThemeRepository catalogue = ThemeRepository.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Index 1 is the sheet row that pickTheme(activity, 1) taps, so cores is the theme the
     * activity loads in those tests; the assertions expect it to be named Cores and to hold
     * coloured items.
     */
    private final Tema cores = catalogue.getThemes().get(1);

    private TemasActivity open() {
        // setup runs create, start and resume, and visible attaches the window, so the lists get
        // laid out and findViewHolderForAdapterPosition can return holders; idling then runs
        // whatever those steps posted.
        TemasActivity activity = Robolectric.buildActivity(TemasActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void pickTheme(TemasActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be on screen; the idle lets the click's posted work (toast, pager refresh)
        // finish before the caller asserts.
        activity.themeList.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> titles(List<ThemeItem> items) {
        List<String> titles = new ArrayList<>();
        for (ThemeItem item : items) {
            titles.add(item.title);
        }
        return titles;
    }

    private static String toast() {
        // Casts the newest toast's view to TextView, so it assumes a toast was shown and that its
        // view is a TextView; otherwise the call throws.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static View page(TemasActivity activity, int position) {
        // themePager keeps its pages in a RecyclerView at child 0; as in pickTheme, the page at
        // that position must already be laid out.
        return ((RecyclerView) activity.themePager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the default 9.6 s timer run out and returns the winner sheet's text. */
    private static String drawTo(TemasActivity activity, View button) {
        button.performClick();
        // Ten seconds covers the 9.6 s countdown, so its finish has run and the winner sheet
        // holding setGanhadorTema is the latest dialog.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.setGanhadorTema)).getText().toString();
    }

    @Test
    public void theSheetListsTheCatalogueAndATapLoadsTheThemeShuffled() {
        TemasActivity activity = open();
        assertEquals(catalogue.getThemes().size(), activity.themeList.getAdapter().getItemCount());

        pickTheme(activity, 1);

        // Both title views carry the picked theme's name.
        assertEquals("Cores", TemasActivity.titleText1.getText().toString());
        assertEquals("Cores", TemasActivity.titleText2.getText().toString());
        // The toast quotes the name between two doubled single quotes.
        assertEquals("Sortear ''Cores''", toast());
        List<String> shown = titles(activity.displayedThemes);
        assertEquals(cores.items.size(), activity.themePager.getAdapter().getItemCount());
        // The shown order must differ from the catalogue's order; sorting both lists below then
        // proves the shuffle kept every item exactly once.
        assertNotEquals(titles(cores.items), shown);
        Collections.sort(shown);
        List<String> expected = titles(cores.items);
        Collections.sort(expected);
        assertEquals(expected, shown);
    }

    @Test
    public void theWinnerIsOneOfTheThemesItemsAndTheRankingKeepsEachWinner() {
        TemasActivity activity = open();
        pickTheme(activity, 1);

        String first = drawTo(activity, activity.drawButton);

        // The winner is whatever page the pager stopped on when the countdown ended.
        String winner = activity.displayedThemes.get(activity.themePager.getCurrentItem()).title;
        assertTrue(titles(cores.items).contains(winner));
        assertEquals("1º Vencedor foi: ''" + winner + "''", first);
        assertEquals(winner, ((TextView) page(activity, activity.themePager.getCurrentItem()).findViewById(R.id.tvItemConteudo)).getText());
        // the spinning list doubled; each item keeps as many copies as the others, and none is removed
        assertTrue(activity.displayedThemes.size() > cores.items.size());
        for (ThemeItem item : cores.items) {
            // With n items and a list of k·n entries, each item must appear k times; for example,
            // 8 items in 16 entries means each appears twice.
            assertEquals(activity.displayedThemes.size() / cores.items.size(), Collections.frequency(activity.displayedThemes, item));
        }

        // The winner sheet's own button starts the next draw.
        View again = ShadowDialog.getLatestDialog().findViewById(R.id.btnSortear);
        again.performClick();
        // the sheet's draw locks the main button too, so no second countdown can start beside it
        assertFalse(activity.drawButton.isEnabled());
        String second = drawTo(activity, again);
        assertTrue(second.startsWith("2º Vencedor foi: ''"));
        // allThemes keeps the catalogue's size, while displayedThemes grew; only the spinning list
        // is extended.
        assertEquals(cores.items.size(), activity.allThemes.size());

        activity.rankingButton.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.component_list);
        // One ranking row per finished draw.
        assertEquals(2, list.getAdapter().getCount());
        RankingItem one = (RankingItem) list.getAdapter().getItem(0);
        RankingItem two = (RankingItem) list.getAdapter().getItem(1);
        // jogador carries the numbered prefix and pontos the winner's title, so their
        // concatenation reads as the first winner line.
        assertEquals("1º Nome: " + winner, one.jogador + one.pontos);
        // The second row's pontos must be the title the second winner sheet named.
        assertEquals("2º Vencedor foi: ''" + two.pontos + "''", second);
        assertEquals("2º Nome: ", two.jogador);
    }

    @Test
    public void cancelStopsTheDrawWithoutAWinner() {
        TemasActivity activity = open();
        activity.drawButton.performClick();
        // The cancel area shows only while a countdown runs.
        assertEquals(View.VISIBLE, activity.cancelLayout.getVisibility());

        activity.cancelLayout.performClick();
        // Advancing past 9.6 s proves the cancelled countdown never reaches its finish.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals("Sorteio cancelado!", toast());
        assertEquals(0, activity.winnerCount);
        // Robolectric resets the latest dialog between tests, so null here means no winner sheet
        // was opened.
        assertNull(ShadowDialog.getLatestDialog());
        // Cancelling re-enables the draw button that the draw had locked.
        assertTrue(activity.drawButton.isEnabled());

        // A screen destroyed mid-draw (a rotation) ends its countdown: no winner for a gone screen.
        ActivityController<TemasActivity> rotated = Robolectric.buildActivity(TemasActivity.class).setup();
        rotated.get().drawButton.performClick();
        // The screen is torn down before its 9.6 s countdown ends.
        rotated.pause().stop().destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(0, rotated.get().winnerCount);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void overviewShowsTheThemesItemsInAGridNarrowedBySearch() {
        TemasActivity temas = open();
        pickTheme(temas, 1);
        temas.overviewButton.performClick();
        // The activity is built from the intent the themes screen launched, so it receives
        // whatever that intent carries about the picked theme.
        Intent intent = Shadows.shadowOf(temas).getNextStartedActivity();
        VisaoGeralTemasActivity activity = Robolectric.buildActivity(VisaoGeralTemasActivity.class, intent).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.rvVisaoTemas);
        assertEquals("Cores", ((TextView) activity.findViewById(R.id.tvTituloVisaoTemas)).getText().toString());
        assertEquals(cores.items.size(), grid.getAdapter().getItemCount());

        ((SearchView) activity.findViewById(R.id.svVisaoTemas)).setQuery("  VER", false);
        // the filter works on its own thread and hands the result to the main one
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            Shadows.shadowOf(looper).idle();
        }
        // The main looper runs last, to deliver the filter's result to the grid.
        ShadowLooper.idleMainLooper();

        assertEquals(2, grid.getAdapter().getItemCount());
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Vermelho", ((TextView) cell.findViewById(R.id.txtTitle)).getText().toString());
        // The cell's background must be the colour parsed from Vermelho's image string, as an ARGB
        // int.
        assertEquals(0xFFF44336, ((ColorDrawable) cell.findViewById(R.id.img).getBackground()).getColor());

        // A card recycled from one without image shows the next one's colour.
        ColorCardAdapter cards = new ColorCardAdapter(activity, mixed());
        // The grid only serves as the parent for inflation; the holder is bound by hand.
        RecyclerView.ViewHolder recycled = cards.onCreateViewHolder(grid, 0);
        cards.onBindViewHolder(recycled, 0);
        // Binding position 0 (no image) and then position 1 to one holder imitates recycling; the
        // image view must be shown again, so each bind has to set its visibility rather than rely
        // on the previous bind.
        cards.onBindViewHolder(recycled, 1);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.img).getVisibility());
    }

    @Test
    public void themeNamesFollowARafflesThemeIdAndEveryItemCanBeShown() {
        List<String> names = catalogue.getThemeNames();
        // Id 0 is empty and id 1 is Números; catalogue themes start at id 2, so id 3 maps to
        // getThemes().get(1), which is cores.
        assertEquals("", names.get(0));
        assertEquals("Números", names.get(1));
        assertEquals(catalogue.getThemes().size() + 2, names.size());
        for (int id = 2; id < names.size(); id++) {
            Tema tema = catalogue.getThemes().get(id - 2);
            assertEquals(tema.name, names.get(id));
            // Every theme needs an image resource and more than one item to draw from.
            assertNotEquals(0, tema.image);
            assertTrue(tema.items.size() > 1);
            for (ThemeItem item : tema.items) {
                if (item.image != null) {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot read,
                    // so any bad colour in the catalogue fails this test.
                    Color.parseColor(item.image);
                }
            }
        }
        // getThemeItems gives the first catalogue theme's items.
        assertEquals(catalogue.getThemes().get(0).items, catalogue.getThemeItems());
    }

    @Test
    public void pagesShowTheTitleAloneOrOnItsColour() {
        TemasActivity activity = open();
        View text = page(activity, 0);
        // Before any pick, page 0 holds an item without image: the image view is gone and the
        // title is at 30sp.
        assertEquals(View.GONE, text.findViewById(R.id.imgConteudo).getVisibility());
        // applyDimension turns 30sp into pixels with the screen's metrics, which getTextSize
        // reports; 0.01 absorbs float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, activity.getResources().getDisplayMetrics()),
                ((TextView) text.findViewById(R.id.tvItemConteudo)).getTextSize(), 0.01);

        pickTheme(activity, 1);
        View colour = page(activity, 0);
        // After picking cores, page 0's image background is its item's parsed colour.
        assertEquals(Color.parseColor(activity.displayedThemes.get(0).image),
                ((ColorDrawable) colour.findViewById(R.id.imgConteudo).getBackground()).getColor());
        // On the 320dp screen the title under the colour ends inside the page.
        View title = colour.findViewById(R.id.tvItemConteudo);
        int[] at = new int[2], page = new int[2];
        title.getLocationInWindow(at);
        colour.getLocationInWindow(page);
        // The title's bottom edge in window pixels must not pass the page's bottom edge.
        assertTrue(at[1] + title.getHeight() <= page[1] + colour.getHeight());

        // A page recycled from one without image shows the next one's colour, its title at 20sp.
        ContentAdapter pages = new ContentAdapter(activity, mixed());
        RecyclerView.ViewHolder recycled = pages.onCreateViewHolder((RecyclerView) activity.themePager.getChildAt(0), 0);
        pages.onBindViewHolder(recycled, 0);
        pages.onBindViewHolder(recycled, 1);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.imgConteudo).getVisibility());
        // With an image shown, the title drops to 20sp, against 30sp when shown alone.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics()),
                ((TextView) recycled.itemView.findViewById(R.id.tvItemConteudo)).getTextSize(), 0.01);
    }

    /** An item without image, then one with a colour. */
    private static ArrayList<ThemeItem> mixed() {
        return new ArrayList<>(List.of(new ThemeItem("Gato", null), new ThemeItem("Azul", "#2196F3")));
    }

    @Test
    public void theTopBarAndBackOpenAndCloseTheThemesSheet() {
        TemasActivity activity = open();
        // Tapping the top bar expands the sheet and hides the title and the top buttons.
        activity.topLayout.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, TemasActivity.bottomSheet.getState());
        assertEquals(View.INVISIBLE, activity.titleLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.topButtonsLayout.getVisibility());

        // Back collapses an expanded sheet instead of finishing the screen.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, TemasActivity.bottomSheet.getState());
        assertEquals(View.VISIBLE, activity.titleLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void clearingTheRankingOrPickingAThemeStartsTheCountAgain() {
        TemasActivity activity = open();
        // One finished draw puts one row in the ranking.
        drawTo(activity, activity.drawButton);
        activity.rankingButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.limpar_ranking).performClick();
        ShadowLooper.idleMainLooper();
        // Clearing the ranking resets the count, so the next winner is numbered 1º again.
        assertEquals(0, activity.winnerCount);
        assertTrue(activity.rankingEntries.isEmpty());
        assertTrue(drawTo(activity, activity.drawButton).startsWith("1º Vencedor foi: "));

        // Loading another theme clears the ranking and the count as well.
        pickTheme(activity, 1);
        assertEquals(0, activity.winnerCount);
        assertTrue(activity.rankingEntries.isEmpty());
    }

    @Test
    public void theDrawLastsSixHundredMillisecondsAStepOnceTheBarIsTouched() {
        TemasActivity activity = open();
        activity.drawButton.performClick();
        // 9600 ms is the untouched default, the same length as 16 steps of 600 ms.
        assertEquals(9600, ((ShadowCountDownTimer) Shadow.extract(activity.countdown)).getMillisInFuture());
        // Cancelling first keeps the first countdown from running beside the next one.
        activity.cancelLayout.performClick();

        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(activity.timeSeekBar).getOnSeekBarChangeListener();
        // The bar's value counts only after a touch starts, so the listener is told of one before
        // the progress is set.
        listener.onStartTrackingTouch(activity.timeSeekBar);
        activity.timeSeekBar.setProgress(2);
        activity.drawButton.performClick();
        // Progress 2 gives 2 × 600 = 1200 ms.
        assertEquals(1200, ((ShadowCountDownTimer) Shadow.extract(activity.countdown)).getMillisInFuture());
    }
}
