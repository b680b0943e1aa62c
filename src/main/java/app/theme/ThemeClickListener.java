/*
 * Handles a tap on a theme card by starting a fresh draw for that theme in TemasActivity. It
 * toggles the bottom sheet and clears the previous theme's lists, winner count and ranking. It
 * then loads the chosen theme's items, shows them in the pager in shuffled order, and updates both
 * titles. Last, it opens a dialog that names the theme.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import app.themes.ThemeRepository;
import app.dialog.MessageDialog;
import app.themes.model.Tema;
import app.themes.model.ThemeItem;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.temas.activitys.TemasActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Collections;

public final class ThemeClickListener implements View.OnClickListener {
    public final int position;
    public final Tema theme;
    public final ThemeAdapter adapter;

    @Override
    @SuppressLint({"RestrictedApi", "ResourceType"})
    public final void onClick(View view) {
        TemasActivity temasActivity = (TemasActivity)this.adapter.listener;
        // The card's adapter position becomes the index into themeRepository.getThemes() below.
        temasActivity.themeId = this.position;
        BottomSheetBehavior bottomSheet = TemasActivity.bottomSheet;
        // Toggle the bottom sheet between expanded and collapsed
        bottomSheet.setState((bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)
                ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
        ArrayList<ThemeItem> allThemes = temasActivity.allThemes;
        // Both lists and the ranking are emptied so nothing from a previously chosen theme carries
        // into the new draw.
        allThemes.clear();
        ArrayList<ThemeItem> displayedThemes = temasActivity.displayedThemes;
        displayedThemes.clear();
        temasActivity.winnerCount = 0;
        temasActivity.rankingEntries.clear();
        ThemeRepository themeRepository = temasActivity.themeRepository;
        displayedThemes.addAll(themeRepository.getThemes().get(temasActivity.themeId).items);
        // The adapter holds displayedThemes itself, so the shuffle on the next line reorders the
        // very list it reads.
        temasActivity.themePager.setAdapter(new ContentAdapter(temasActivity, displayedThemes));
        Collections.shuffle(displayedThemes);
        // allThemes is filled after the shuffle, so it matches the displayed order.
        allThemes.addAll(displayedThemes);
        TextView title1 = TemasActivity.titleText1;
        Tema theme = this.theme;
        title1.setText(theme.name);
        TextView title2 = TemasActivity.titleText2;
        String title = theme.name;
        title2.setText(title);
        // The name goes between doubled apostrophes, so a theme named Animals gives the text
        // Sortear ''Animals''.
        new MessageDialog(1, R.style.padrao, this.adapter.context, "Sortear ''" + title + "''").show();
    }

    public ThemeClickListener(ThemeAdapter adapter, int position, Tema theme) {
        this.adapter = adapter;
        this.position = position;
        this.theme = theme;
    }
}
