package ui;

import android.view.View;

/**
 * Closes the sheet without saving anything, so the prompt shows again on the next launch.
 */
public final class DismissListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.b_2 dialog;

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

    public DismissListener(com.google.android.material.bottomsheet.b_2 dialog) {
        this.dialog = dialog;
    }
}
