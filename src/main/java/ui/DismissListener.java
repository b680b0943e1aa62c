/*
 * Closes the AppRater sheet without touching preferences, so the prompt comes back on the next
 * launch that still meets its conditions.
 */
package ui;

import android.view.View;

public final class DismissListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

    public DismissListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.dialog = dialog;
    }
}
