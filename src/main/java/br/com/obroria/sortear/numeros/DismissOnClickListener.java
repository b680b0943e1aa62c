package br.com.obroria.sortear.numeros;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A simple onClickListener that will dismiss the specified bottom sheet.
 */
public final class DismissOnClickListener implements View.OnClickListener {

    /**
     * Each listener closes only the sheet passed to it at construction.
     */
    public final BottomSheetDialog bottomSheet;

    public DismissOnClickListener(BottomSheetDialog bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        this.bottomSheet.dismiss();
    }
}
