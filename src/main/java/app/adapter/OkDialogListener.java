/*
 * Dismisses the dialog on a click, for any button index.
 */
package app.adapter;

import android.content.DialogInterface;

public final class OkDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
