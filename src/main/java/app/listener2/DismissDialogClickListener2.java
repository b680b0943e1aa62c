/*
 * A view click handler that dismisses the AlertDialog given to it at construction, whichever view
 * was clicked.
 */
package app.listener2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

final public class DismissDialogClickListener2 implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissDialogClickListener2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
