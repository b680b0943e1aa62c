package br.com.obroria.sortear.numeros;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.obroria.sortear.R;

/**
 * Validates the range and starts a ComrepeticaoActivity draw. Numbers may repeat, so no pool is
 * built here.
 */
public final class ComrepeticaoSortearListener implements View.OnClickListener {
    public final ComrepeticaoActivity activity;

    public ComrepeticaoSortearListener(ComrepeticaoActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.endInput .getWindowToken(), 0);
        // Controls are re-enabled first so a failed check below leaves the screen usable. They are
        // locked again only when a draw starts.
        activity.multipleCheckBox.setEnabled(true);
        activity.quantityInput.setEnabled(true);
        activity.sortearButton.setEnabled(true);
        activity.rankingCard.setEnabled(true);
        activity.resetCard.setEnabled(true);
        // Checks run in order: quantity (only when multiple is checked), then start, end and the
        // range. Only the first failure is reported.
        if (activity.multipleCheckBox.isChecked() && activity.quantityInput.getText().toString().isEmpty()) {
            activity.quantityInput.setError(activity.getText(R.string.info_obrigatorio));
        } else {
            if (activity.startInput.getText().toString().equals("")) {
                activity.startInput.setError(activity.getText(R.string.info_obrigatorio));
            } else {
                if (activity.endInput.getText().toString().equals("")) {
                    activity.endInput.setError(activity.getText(R.string.info_obrigatorio));
                } else {
                    // Equal bounds are rejected as well as reversed ones.
                    if (Integer.parseInt(activity.startInput.getText().toString()) >= Integer.parseInt(activity.endInput.getText().toString())) {
                        String title = (String) activity.getText(R.string.atencaomsg);
                        String message = (String) activity.getText(R.string.numerosinvalidos);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setNegativeButton("Ok", null);
                        builder.show();
                    } else {
                        activity.multipleCheckBox.setEnabled(false);
                        activity.quantityInput.setEnabled(false);
                        activity.sortearButton.setEnabled(false);
                        activity.rankingCard.setEnabled(false);
                        activity.resetCard.setEnabled(false);
                        activity.count = activity.count + 1;
                        activity.sortearButton.setText(activity.getText(R.string.sorteandoo));
                        activity.lockIcon.setVisibility(View.VISIBLE);
                        activity.startInput.setEnabled(false);
                        activity.endInput.setEnabled(false);
                        // The duration is progresschanged * 600 ms when flag is set, so 10 gives
                        // 6000 ms; otherwise it is 9600 ms.
                        activity. countdown = (ComrepeticaoActivity.SorteioTimer) (activity.flag
                                ? activity.new SorteioTimer(activity.progresschanged * 600).start() :
                                activity.new SorteioTimer(9600).start());
                    }
                }
            }
        }
    }
}
