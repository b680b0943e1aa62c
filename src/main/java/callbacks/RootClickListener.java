/*
 * A click handler that switches the static TemasActivity.bottomSheet between expanded and
 * collapsed.
 */
package callbacks;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import br.com.obroria.sortear.temas.activitys.TemasActivity;

/**
 * A tap on the top bar opens the themes sheet, or closes it when it is open.
 */
public final class RootClickListener implements View.OnClickListener {
    public final TemasActivity activity;

    public RootClickListener(TemasActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetBehavior bottomSheet = TemasActivity.bottomSheet;
        // Every state except expanded, including dragging, settling and hidden, leads to expand,
        // so a tap during a drag opens the sheet.
        bottomSheet.setState(bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED
                ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
    }
}
