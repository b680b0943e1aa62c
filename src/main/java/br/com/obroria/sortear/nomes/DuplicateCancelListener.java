/*
 * Closes the duplicate-name sheet without adding anything, using the sheet that
 * AddNameClickListener passes in.
 */
package br.com.obroria.sortear.nomes;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DuplicateCancelListener implements View.OnClickListener {
    public final BottomSheetDialog sheet;

    public DuplicateCancelListener(BottomSheetDialog sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        sheet.dismiss();
    }
}
