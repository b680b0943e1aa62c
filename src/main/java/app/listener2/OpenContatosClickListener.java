/*
 * Starts the contacts activity for a result with request code 1, so the grid activity receives the
 * outcome in its result callback under that code.
 */
package app.listener2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import br.com.obroria.sortear.beltavia.ContatosActivity;
import br.com.obroria.sortear.beltavia.GridNumerosActivity;

public final class OpenContatosClickListener implements View.OnClickListener {
    public final GridNumerosActivity activity;

    public OpenContatosClickListener(GridNumerosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, ContatosActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
