/*
 * Dialog button listener that closes the dialog it was clicked in, whichever button was pressed.
 */
package br.com.obroria.sortear.imagens;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
