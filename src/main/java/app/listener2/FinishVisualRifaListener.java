/*
 * A dialog button handler that finishes VisualRifaActivity on any button it is set on. It calls
 * finish without dismissing the dialog first.
 */
package app.listener2;

import android.content.DialogInterface;

import br.com.obroria.sortear.beltavia.VisualRifaActivity;

public final class FinishVisualRifaListener implements DialogInterface.OnClickListener {
    public final VisualRifaActivity activity;

    public FinishVisualRifaListener(VisualRifaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
