/*
 * Click listener that only dismisses the BottomSheetDialog given to its constructor;
 * SemrepeticaoActivity attaches it to the reset sheet's nao_reset button.
 */
package br.com.obroria.sortear.numeros;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissDialogListener implements View.OnClickListener {
    public final BottomSheetDialog bottomSheetDialog;

    public DismissDialogListener(BottomSheetDialog bottomSheetDialog) {
        this.bottomSheetDialog = bottomSheetDialog;
    }

    @Override
    public void onClick(View v) {
        bottomSheetDialog.dismiss();
    }
}
