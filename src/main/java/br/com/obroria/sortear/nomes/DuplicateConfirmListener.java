/*
 * Adds a name that the user confirmed despite a case-insensitive duplicate. If weekly ads are not
 * removed and the delete interstitial has loaded, that ad is shown first. Then adicionarNome reads
 * the still-filled input and stores it, and the sheet is closed.
 */
package br.com.obroria.sortear.nomes;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DuplicateConfirmListener implements View.OnClickListener {

    public final AddNameClickListener addNameListener;
    public final BottomSheetDialog sheet;

    public DuplicateConfirmListener(AddNameClickListener addNameListener, BottomSheetDialog sheet) {
        this.addNameListener = addNameListener;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        if (!addNameListener.owner.helper.isWeeklyAdsRemoved()) {
            if (addNameListener.owner.adDelete != null) {
                addNameListener.owner.adDelete.show(addNameListener.owner);
            }
        }
        addNameListener.owner.adicionarNome();
        sheet.dismiss();
    }
}
