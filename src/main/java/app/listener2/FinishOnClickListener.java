/*
 * Dialog button handler that closes the contacts activity whichever button was pressed, because
 * the which argument is ignored.
 */
package app.listener2;

import android.content.DialogInterface;

import br.com.obroria.sortear.beltavia.ContatosActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final ContatosActivity activity;

    public FinishOnClickListener(ContatosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
