/*
 * Click listener whose only effect is to close its bottom sheet; it changes no other state.
 */
package app.names.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SheetDismissListener implements View.OnClickListener {
    public final BottomSheetDialog sheet;

    public SheetDismissListener(BottomSheetDialog sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        this.sheet.dismiss();
    }
}
