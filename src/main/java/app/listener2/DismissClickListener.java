package app.listener2;

import android.content.DialogInterface;

/**
 * Fecha o diálogo ao clicar no botão.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Closes the dialog whichever button was pressed, because which is not checked.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
