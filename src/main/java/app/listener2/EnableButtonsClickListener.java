/*
 * A dialog button handler that re-enables BeltaviaActivity's Drive upload and download buttons and
 * then dismisses the dialog. It ignores which button was pressed, so every button it is set on
 * gives the same result.
 */
package app.listener2;

import android.content.DialogInterface;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class EnableButtonsClickListener implements DialogInterface.OnClickListener {
    public final BeltaviaActivity activity;

    public EnableButtonsClickListener(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //Habilita os botoes de upload e download
        activity.uploadDriveButton.setEnabled(true);
        activity.downloadDriveButton.setEnabled(true);
        dialog.dismiss();
    }
}
