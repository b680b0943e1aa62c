/*
 * Dialog button listener that closes the image activity whichever button was pressed, since
 * onClick looks at neither the dialog nor the button id.
 */
package imagens.callbacks;

import android.content.DialogInterface;

import br.com.obroria.sortear.imagens.ImagemActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final ImagemActivity activity;

    public FinishOnClickListener(ImagemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
