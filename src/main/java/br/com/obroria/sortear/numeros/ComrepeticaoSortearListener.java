/*
 * Handles a tap on the draw button of ComrepeticaoActivity. It hides the keyboard and re-enables
 * the activity's controls. It then checks the inputs in a fixed order and does one of three
 * things: flags the first empty field, shows an alert for an invalid range, or locks the controls
 * and starts a SorteioTimer kept in activity.sorteio_tempo. Everything it reads and changes is a
 * public field of the activity.
 */
package br.com.obroria.sortear.numeros;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.obroria.sortear.R;

public final class ComrepeticaoSortearListener implements View.OnClickListener {
    /**
     * Activity whose views and counters this listener reads and changes; it is set once in the
     * constructor.
     */
    public final ComrepeticaoActivity activity;

    public ComrepeticaoSortearListener(ComrepeticaoActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the end field's window token before any alert or timer
        // appears.
        imm.hideSoftInputFromWindow(activity.final_C .getWindowToken(), 0);
        // Controls are re-enabled first so a tap that fails validation leaves them usable; only
        // the path that starts a draw disables them again.
        activity.variosNum.setEnabled(true);
        activity.quantidade_C.setEnabled(true);
        activity.btn_C.setEnabled(true);
        activity.ranking_C.setEnabled(true);
        activity.reset_C.setEnabled(true);
        // Checks stop at the first failure: quantity (only while variosNum is checked), then
        // start, then end, then the range.
        if (activity.variosNum.isChecked() && activity.quantidade_C.getText().toString().isEmpty()) {
            activity.quantidade_C.setError(activity.getText(R.string.info_obrigatorio));
        } else {
            if (activity.inicial_C.getText().toString().equals("")) {
                activity.inicial_C.setError(activity.getText(R.string.info_obrigatorio));
            } else {
                if (activity.final_C.getText().toString().equals("")) {
                    activity.final_C.setError(activity.getText(R.string.info_obrigatorio));
                } else {
                    // Equal bounds are refused too, so start 5 and end 5 shows the alert because 5
                    // >= 5.
                    if (Integer.parseInt(activity.inicial_C.getText().toString()) >= Integer.parseInt(activity.final_C.getText().toString())) {
                        String title = (String) activity.getText(R.string.atencaomsg);
                        String message = (String) activity.getText(R.string.numerosinvalidos);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setNegativeButton("Ok", null);
                        builder.show();
                    } else {
                        activity.variosNum.setEnabled(false);
                        activity.quantidade_C.setEnabled(false);
                        activity.btn_C.setEnabled(false);
                        activity.ranking_C.setEnabled(false);
                        activity.reset_C.setEnabled(false);
                        // contador goes up once for each draw that actually starts.
                        activity.contador = activity.contador + 1;
                        activity.btn_C.setText(activity.getText(R.string.sorteandoo));
                        activity.lock_C.setVisibility(View.VISIBLE);
                        activity.inicial_C.setEnabled(false);
                        activity.final_C.setEnabled(false);
                        // The duration is progresschanged * 600 ms when speedEnabled is set, so 10 gives
                        // 6000 ms; otherwise it is 9600 ms.
                        activity. sorteio_tempo = (ComrepeticaoActivity.SorteioTimer) (activity.speedEnabled
                                ? activity.new SorteioTimer(activity.progresschanged * 600).start() :
                                activity.new SorteioTimer(9600).start());
                    }
                }
            }
        }
    }
}
