/*
 * Click listener whose only action is dismissing the BottomSheetDialog passed to its constructor;
 * the draw-result sheet attaches it to its No button.
 */
package br.com.obroria.sortear.beltavia;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DismissClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
