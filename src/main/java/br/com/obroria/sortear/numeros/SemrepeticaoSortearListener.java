/*
 * Handles the draw button of SemrepeticaoActivity. It hides the keyboard and checks quantity,
 * start and end. On the first draw of a session it builds the pool, then checks the requested
 * quantity against what remains. If numbers remain, it locks the inputs and starts a
 * CountdownSortearTimer, and that timer's onFinish does the drawing. It works entirely through the
 * activity's public fields.
 */
package br.com.obroria.sortear.numeros;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.obroria.sortear.R;

public final class SemrepeticaoSortearListener implements View.OnClickListener {
    public final SemrepeticaoActivity activity;

    public SemrepeticaoSortearListener(SemrepeticaoActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.endNumberInput.getWindowToken(), 0);
        // Enabled up front so a rejected tap leaves the user able to retry or reset; the start
        // path disables them again.
        activity.sortButton.setEnabled(true);
        activity.resetCard.setEnabled(true);
        activity.rankingCard.setEnabled(true);
        // Checks stop at the first failure: quantity (only while multiple is checked), then start,
        // then end, then start < end.
        if (activity.multipleCheckBox.isChecked() && activity.quantityInput.getText().toString().isEmpty()) {
            activity.quantityInput.setError(activity.getText(R.string.info_obrigatorio));
        } else {
            if (activity.startNumberInput.getText().toString().equals("")) {
                activity.startNumberInput.setError(activity.getText(R.string.info_obrigatorio));
            } else {
                if (activity.endNumberInput.getText().toString().equals("")) {
                    activity.endNumberInput.setError(activity.getText(R.string.info_obrigatorio));
                } else {
                    // Equal bounds are invalid too: start 5 and end 5 show the alert.
                    if (Integer.parseInt(activity.startNumberInput.getText().toString()) >= Integer.parseInt(activity.endNumberInput.getText().toString())) {
                        String title = (String) activity.getText(R.string.atencaomsg);
                        String message = (String) activity.getText(R.string.numerosinvalidos);
                        activity.showMessageDialog(title, message);

                    } else {
                        // On the first draw, fill the pool with every number of the chosen range
                        if (activity.drawnCount == 0) {
                            // The loop below adds rangeSize + 1 values: start 3 and end 7 give 4
                            // and the pool 3, 4, 5, 6, 7.
                            activity.rangeSize = Integer.parseInt(activity.endNumberInput.getText().toString()) - Integer.parseInt(activity.startNumberInput.getText().toString());
                            // The pool is empty here: reset, cancelling the history and a refused
                            // quantity before the first draw all clear it.
                            if (activity.remainingNumbers.size() == 0) {
                                for (int i = 0; i <= activity.rangeSize; i++) {
                                    activity.remainingNumbers.add(Integer.parseInt(activity.startNumberInput.getText().toString()) + i);
                                }
                            }
                        }
                        // Only a typed quantity is checked, because an empty one means 1 in
                        // onFinish. Example: a pool of 3 with quantity 5 is refused, and the
                        // message gives the limit 3.
                        if (!activity.quantityInput.getText().toString().isEmpty()&& Integer.parseInt(activity.quantityInput.getText().toString()) > activity.remainingNumbers.size()) {
                            // When the pool is empty this check is skipped, so the branch below
                            // reports that every number has been drawn.
                            if (activity.remainingNumbers.size() != 0) {
                                String message = "Para a faixa de números de " + activity.startNumberInput.getText().toString() + " a " + activity.endNumberInput.getText().toString() + " que você escolheu, não e permitido a quantidade de vencedores maior que " + activity.remainingNumbers.size();
                                activity.showMessageDialog((String) activity.getText(R.string.atencaomsg), message);
                                activity.quantityInput.setError(message);
                                // Before the first draw the range is not locked yet, so the pool is
                                // built again from the range typed for the next try.
                                if (activity.drawnCount == 0) activity.remainingNumbers.clear();
                                return;
                            }
                        }

                        // An empty pool means every number of the range has already come out in
                        // this session.
                        if (activity.remainingNumbers.size() == 0) {
                            String title = (String) activity.getText(R.string.atencaomsg);
                            String message = (String) activity.getText(R.string.jaforamsorteados);
                            activity.showMessageDialog(title, message);
                        } else {
                            activity.multipleCheckBox.setEnabled(false);
                            activity.quantityInput.setEnabled(false);
                            activity.sortButton.setEnabled(false);
                            activity.resetCard.setEnabled(false);
                            activity.rankingCard.setEnabled(false);
                            // Once drawnCount is above zero, later taps skip building the pool, so
                            // the range fixed by the first draw stays in use.
                            activity.drawnCount = activity.drawnCount + 1;
                            activity.sortButton.setText(activity.getText(R.string.sorteandoo));
                            activity.lockIcon.setVisibility(View.VISIBLE);
                            activity.startNumberInput.setEnabled(false);
                            activity.endNumberInput.setEnabled(false);


                            // The timer is stored on the activity so onDestroy can cancel it; its
                            // length is speedProgress * 600 ms when speedEnabled is set, otherwise
                            // 9600 ms.
                            activity.sortTimer = (SemrepeticaoActivity.CountdownSortearTimer) (activity.speedEnabled
                                    ? activity.new CountdownSortearTimer(activity.speedProgress * 600).start() :
                                    activity.new CountdownSortearTimer(9600).start());
                        }
                    }
                }
            }
        }
    }
}
