/*
 * Dialog button listener that dismisses the dialog it belongs to, whichever button was pressed.
 */
package br.com.obroria.sortear.backup;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
