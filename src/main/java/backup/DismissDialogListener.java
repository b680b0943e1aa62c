/*
 * Closes the dialog on click; it serves the Cancelar and Não buttons here.
 */
package backup;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
