package app.names.ui;

import android.view.View;

/**
 * Closes the bottom sheet on any click on the bound view.
 */
public final class SheetDismissListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.b_2 sheet;

    public SheetDismissListener(com.google.android.material.bottomsheet.b_2 sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        this.sheet.dismiss();
    }
}
