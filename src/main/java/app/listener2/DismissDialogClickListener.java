/*
 * Closes the raffle dialog and turns the activity's add-raffle button back on, the same two steps
 * the form submit listener ends with.
 */
package app.listener2;

import android.view.View;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final BeltaviaActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissDialogClickListener(BeltaviaActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.addRifaButton.setEnabled(true);
    }
}
