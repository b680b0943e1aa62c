/*
 * Validates and saves the raffle form. It reads the description, joined prizes, quantity, date,
 * price and Pix key, checks them in a fixed order and stops at the first failure with an error on
 * that field. An existing raffle is updated, either shrinking its grid in a posted task or
 * creating new numbers. A new raffle is inserted as a beltavia row, with grid creation started and
 * the padding choice stored. Every successful path hides the keyboard, dismisses the dialog and
 * re-enables the add-raffle button.
 */
package app.listener2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.Raffle;
import app.beltavia.task.RifaGridCreateTask;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public final class RifaFormSubmitListener implements View.OnClickListener {
    public final BeltaviaActivity activity;
    public final CheckBox semPixCheck;
    public final EditText chavePixField;
    public final EditText descricaoField;
    public final EditText prizeField;
    public final View container;
    public final LinearLayout prizeLayout;
    public final RelativeLayout progressLayout;
    public final EditText quantidadeField;
    public final TextView dataField;
    public final EditText valorNumeroField;
    /**
     * Null for a new raffle. When set, the form edits this raffle, and its id, idTema and
     * qtdGridNumeros drive the checks and updates.
     */
    public final Raffle rifa;
    public final TextInputLayout quantidadeLayout;
    public final RadioButton radioDiminuir;
    public final RadioButton radioPad1;
    public final RadioButton radioPad2;
    public final RadioButton radioPad3;
    public final RadioButton radioPad4;
    public final RadioButton radioComecaZero;
    public final androidx.appcompat.app.AlertDialog dialog;

    public RifaFormSubmitListener(BeltaviaActivity activity, CheckBox semPixCheck, EditText chavePixField, EditText descricaoField, EditText prizeField, View container, LinearLayout prizeLayout, RelativeLayout progressLayout, EditText quantidadeField, TextView dataField, EditText valorNumeroField, Raffle rifa, TextInputLayout quantidadeLayout, RadioButton radioDiminuir, RadioButton radioPad1, RadioButton radioPad2, RadioButton radioPad3, RadioButton radioPad4, RadioButton radioComecaZero, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.semPixCheck = semPixCheck;
        this.chavePixField = chavePixField;
        this.descricaoField = descricaoField;
        this.prizeField = prizeField;
        this.container = container;
        this.prizeLayout = prizeLayout;
        this.progressLayout = progressLayout;
        this.quantidadeField = quantidadeField;
        this.dataField = dataField;
        this.valorNumeroField = valorNumeroField;
        this.rifa = rifa;
        this.quantidadeLayout = quantidadeLayout;
        this.radioDiminuir = radioDiminuir;
        this.radioPad1 = radioPad1;
        this.radioPad2 = radioPad2;
        this.radioPad3 = radioPad3;
        this.radioPad4 = radioPad4;
        this.radioComecaZero = radioComecaZero;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A checked box empties chavePixField, which is read as chavePix, so its required check
        // below is skipped.
        if (semPixCheck.isChecked()) {
            chavePixField.setText("");
        }

        String descricao = descricaoField.getText().toString();

        // A prize still typed in prizeField is added to the layout first, so the join below
        // includes it.
        if (!prizeField.getText().toString().isEmpty()) {
            activity.addPremiosFromArray(new String[]{prizeField.getText().toString()}, container, prizeField, prizeLayout, progressLayout);
        }

        // Prizes are stored as a single text joined by this separator
        String premio = TextUtils.join(" <-@@-> ", BeltaviaActivity.updatePremioHints(prizeLayout, prizeField, progressLayout));
        String quantidade = quantidadeField.getText().toString();
        String dataRifa = dataField.getText().toString();
        String valor = valorNumeroField.getText().toString();
        String chavePix = chavePixField.getText().toString();

        int idTema;
        if (rifa != null) {
            idTema = rifa.idTema.intValue();
            // A stored theme 0 becomes -1, so the idTema == 0 checks below apply only to a new
            // raffle.
            if (idTema == 0) {
                idTema = -1;
            }
        } else {
            idTema = activity.selectedTheme;
        }

        if (descricao.isEmpty()) {
            descricaoField.setError("Campo obrigatório!");
            descricaoField.requestFocus();
            return;
        }

        if (BeltaviaActivity.updatePremioHints(prizeLayout, prizeField, progressLayout).size() == 0 && prizeField.getText().toString().isEmpty()) {
            prizeField.setError("Obrigatório adicionar 1 prêmio!");
            prizeField.requestFocus();
            return;
        }

        // Quantity may be empty only when idTema is 0. A new raffle with no theme and an empty
        // quantity passes here and reaches the theme prompt below.
        if (quantidade.isEmpty() && idTema != 0) {
            quantidadeField.setError("Campo obrigatório!");
            quantidadeField.requestFocus();
            return;
        }

        if (valor.isEmpty()) {
            valorNumeroField.setError("Campo obrigatório!");
            valorNumeroField.requestFocus();
            return;
        }

        if (!semPixCheck.isChecked() && chavePix.isEmpty()) {
            chavePixField.setError("Campo obrigatório!");
            chavePixField.requestFocus();
            return;
        }

        String erro = null;
        if (rifa != null) {
            // An edit cannot go below the stored count: qtdGridNumeros 100 with quantity 80 sets
            // this error. quantidade is non-empty here because an edited raffle's idTema is never
            // 0.
            if (Integer.parseInt(quantidade) < rifa.qtdGridNumeros) {
                erro = "Informe um número maior ou igual a " + rifa.qtdGridNumeros;
            }
        }
        // Only a new raffle gets here with 0. The theme spinner is opened and the error goes on
        // quantidadeLayout.
        if (idTema == 0) {
            activity.themeSpinner.performClick();
            quantidadeLayout.requestFocus();
            quantidadeLayout.setError(activity.themeRequiredMessage);
            return;
        }
        // Runs only if no error is set yet, so an edit's lower-bound message takes priority.
        if (erro == null && Integer.valueOf(quantidade) < 1) {
            erro = "Informe a quantidade maior que 0";
        }

        if (erro != null) {
            quantidadeField.setError(erro);
            quantidadeField.requestFocus();
            return;
        }

        if (rifa != null) {
            // Shrinking path: the progress dialog shows now, but the posted task starts only after
            // this handler, including the dismissal below, has returned.
            if (radioDiminuir.isChecked()) {
                activity.appUtils.showProgressDialog();

                // Needed because the anonymous Runnable can capture only effectively final locals,
                // and idTema is reassigned above.
                final int idTemaFinal = idTema;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Numbers from maxGrids + 1 up to the last one are removal candidates;
                        // with maxGrids 50 and last number 60, that is 51 to 60.
                        int ultimoNum = activity.gridDatabase.lastNumber(rifa.id);

                        if (activity.maxGrids != ultimoNum) {
                            List<String> numerosRemover = new ArrayList<String>();
                            for (int j = activity.maxGrids + 1; j <= ultimoNum; j++) {
                                // The number lastActiveNumber returns is kept even above maxGrids,
                                // and it is queried again on each pass.
                                if (j != activity.gridDatabase.lastActiveNumber(rifa.id)) {
                                    numerosRemover.add(String.valueOf(j));
                                }
                            }
                            // Removes the grid numbers above the new maximum
                            activity.gridDatabase.database.execSQL("DELETE FROM grid_numeros WHERE id_rifa = " + rifa.id
                                    + " and numero IN (" + TextUtils.join(", ", numerosRemover) + ")");
                        }
                        // The row update follows the deletion in the same task, and numbers is
                        // cleared only after both.
                        BeltaviaActivity.updateRifa(activity, descricao, premio, valor, dataRifa, chavePix, radioDiminuir, quantidade, radioPad1, radioPad2, radioPad3, radioPad4, rifa, idTemaFinal);
                        activity.gridDatabase.numbers.clear();
                        activity.appUtils.dismissProgressDialog();
                    }
                });
            } else {
                // Without shrinking, grids are created only for a larger quantity. The task gets
                // the old count, the new quantity and whether number 0 exists, and the row update
                // runs right after the task starts.
                if (Integer.parseInt(quantidade) > rifa.qtdGridNumeros) {
                    new RifaGridCreateTask(activity, rifa.id, rifa.qtdGridNumeros, activity.gridDatabase.hasZeroNumber(rifa.id), Integer.parseInt(quantidade), idTema).execute();
                }
                BeltaviaActivity.updateRifa(activity, descricao, premio, valor, dataRifa, chavePix, radioDiminuir, quantidade, radioPad1, radioPad2, radioPad3, radioPad4, rifa, idTema);
            }

        } else {
            // For a new raffle, id_tema is selectedTheme itself, which equals idTema here.
            ContentValues values = new ContentValues();
            values.put("caminhoFoto", "");
            values.put("descricao", descricao);
            values.put("premio", premio);
            values.put("data_rifa", dataRifa);
            values.put("valor_numero", valor);
            values.put("qtd_grid_numeros", Integer.valueOf(quantidade));
            values.put("chave_pix", chavePix);
            values.put("id_tema", Integer.valueOf(activity.selectedTheme));
            long novoId;
            // insert returns the new row id, or -1 on failure, and endTransaction in the finally
            // block commits only if the transaction was marked successful.
            SQLiteDatabase database = activity.beltaviaDatabase.getWritableDatabase();
            database.beginTransaction();
            try {
                novoId = database.insert("beltavia", null, values);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            };

            // For a new raffle the count is quantidade, and 0 fills the place where an edit passes
            // the new quantity.
            new RifaGridCreateTask(activity, novoId, Integer.valueOf(quantidade), radioComecaZero.isChecked(), 0, idTema).execute();
            // The padding choice is saved under the new id as key. For id 42, radioPad3 stores
            // "000" under "42", and if no option is checked nothing is stored.
            if (radioPad1.isChecked()) {
                activity.prefsHelper.putString(String.valueOf(novoId), "0");
            } else if (radioPad2.isChecked()) {
                activity.prefsHelper.putString(String.valueOf(novoId), "00");
            } else if (radioPad3.isChecked()) {
                activity.prefsHelper.putString(String.valueOf(novoId), "000");
            } else if (radioPad4.isChecked()) {
                activity.prefsHelper.putString(String.valueOf(novoId), "0000");
            }
        }
        // getCurrentFocus is null when no view has focus, so the keyboard is hidden only through a
        // focused view's window token.
        View viewAtual = activity.getCurrentFocus();
        if (viewAtual != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewAtual.getWindowToken(), 0);
        }
        dialog.dismiss();
        activity.addRifaButton.setEnabled(true);
    }
}
