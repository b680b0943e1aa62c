/*
 * Mirrors the themes sheet on TemasActivity's views: the open button rotates while the sheet
 * slides, and visibility changes with each new state.
 */
package callbacks;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import br.com.obroria.sortear.temas.activitys.TemasActivity;

/**
 * Follows the themes sheet: the open button turns with it, and the title and top buttons hide
 * while the sheet is expanded.
 */
public final class SheetStateListener extends BottomSheetBehavior.BottomSheetCallback {
    public final TemasActivity activity;

    public SheetStateListener(TemasActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        // Dragging and settling count as not expanded. INVISIBLE keeps the views' space, so the
        // layout does not shift.
        int visibility = newState == BottomSheetBehavior.STATE_EXPANDED ? View.INVISIBLE : View.VISIBLE;
        activity.titleLayout.setVisibility(visibility);
        activity.topButtonsLayout.setVisibility(visibility);
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
        // slideOffset runs from 0 when collapsed to 1 when expanded, so a sheet halfway open gives
        // 90 degrees.
        activity.openButton.setRotation(slideOffset * 180);
    }
}
