package app.listener2;

import android.content.DialogInterface;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class FinishBeltaviaListener implements DialogInterface.OnClickListener {
    public final BeltaviaActivity activity;

    public FinishBeltaviaListener(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes BeltaviaActivity whichever button was pressed, without dismissing the dialog first.
        activity.finish();
    }
}
