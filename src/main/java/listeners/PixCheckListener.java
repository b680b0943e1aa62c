/*
 * A click handler that brings the PIX key field into line with the Sem PIX box on every click.
 */
package listeners;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * "Sem PIX" box of the raffle form: checked hides and clears the key field, unchecked shows it.
 */
public final class PixCheckListener implements View.OnClickListener {
    public final EditText chavePix;
    public final CheckBox semPix;

    public PixCheckListener(EditText chavePix, CheckBox semPix) {
        this.chavePix = chavePix;
        this.semPix = semPix;
    }

    @Override
    public final void onClick(View view) {
        if (semPix.isChecked()) {
            // The field is cleared before it is hidden, so no key stays behind in a field the user
            // can no longer see.
            chavePix.setText("");
        }
        chavePix.setVisibility(semPix.isChecked() ? View.GONE : View.VISIBLE);
    }
}
