/*
 * Switches the image screen between its two modes when the segmented button moves: position 0
 * shows the draw button and hides the creation controls, and any other position does the reverse.
 * Each switch also sets the shared static loadingMore flag and shows a loading overlay with a
 * message for the chosen mode.
 */
package imagens.callbacks;

import android.view.View;

import br.com.obroria.sortear.imagens.ImagemActivity;

import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;

public final class ModeSelectionListener implements SegmentedButtonGroup.OnPositionChangedListener {
    public final ImagemActivity activity;

    @Override
    public final void onPositionChanged(int position) {
        // Only position 0 is draw mode; positions 1 and above all fall into creation mode.
        if (position == 0) {
            ImagemActivity.loadingMore = true;
            activity.fabMenuConfig.setVisibility(View.GONE);
            activity.btnCriacaoImagem.setVisibility(View.GONE);
            activity.btnSortearImagem.setVisibility(View.VISIBLE);
            activity.showLoadingOverlay(true, "Opção sortear!", "Preparando imagens...");
        } else {
            ImagemActivity.loadingMore = false;
            activity.fabMenuConfig.setVisibility(View.VISIBLE);
            activity.btnCriacaoImagem.setVisibility(View.VISIBLE);
            activity.btnSortearImagem.setVisibility(View.GONE);
            activity.showLoadingOverlay(true, "Opção criação!", "Buscando projeto...");
        }
    }

    public ModeSelectionListener(ImagemActivity activity) {
        this.activity = activity;
    }
}
