/*
 * Click handler that dismisses the activity's dialog and then finishes the activity, so one tap
 * closes both.
 */
package app.ui;

import android.view.View;

import br.com.obroria.sortear.rafflegram.SorteioActivity;

public final class DismissDialogListener implements View.OnClickListener {
    public final SorteioActivity activity;

    @Override
    public void onClick(View view) {
        activity.dialog.dismiss();
        activity.finish();
    }

    public DismissDialogListener(SorteioActivity activity) {
        this.activity = activity;
    }
}
