/*
 * A dialog button handler that starts restoreFromDrive on BeltaviaActivity. It does not check
 * which button was pressed, so any button it is set on triggers the restore.
 */
package app.listener2;

import android.content.DialogInterface;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

/**
 * Restaura as beltavia do Google Drive ao confirmar o diálogo.
 */
final public class DialogCallbackListener implements DialogInterface.OnClickListener {
    public final BeltaviaActivity activity;

    public DialogCallbackListener(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.restoreFromDrive();
    }
}
