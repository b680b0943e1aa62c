/*
 * Dialog button listener that only closes the dialog it fired in, whichever button was pressed.
 */
package br.com.obroria.sortear.beltavia;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
