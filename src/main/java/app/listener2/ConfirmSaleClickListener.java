/*
 * Handles the confirm button of the dialog that edits the selected cota in GridNumerosActivity. It
 * checks the required name and phone fields and works out a status from three radio buttons. With
 * a non-zero status it saves the buyer and runs at most one follow-up action. With status 0 it
 * opens a second dialog that asks whether to return the cotas to available. The widgets and cota
 * text come from the constructor, while the activity supplies the editable fields, the selected
 * cota and the repository.
 */
package app.listener2;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import br.com.obroria.sortear.beltavia.BilheteEditActivity;
import br.com.obroria.sortear.beltavia.GridNumerosActivity;

import com.hbb20.CountryCodePicker;

/**
 * Confirma a edição de venda / cota feita no diálogo.
 */
public final class ConfirmSaleClickListener implements View.OnClickListener {
    public final CheckBox noPhoneCheck;
    public final CountryCodePicker countryPicker;
    public final RadioButton radioNoStatus;
    public final RadioButton radioStatusOne;
    public final RadioButton radioStatusTwo;
    /**
     * When this is empty, the numbers of the selected cota are used instead.
     */
    public final String cotasText;
    public final CheckBox checkZapBusiness;
    public final CheckBox checkZap;
    public final CheckBox checkOpenTicket;
    public final AlertDialog dialog;
    public final GridNumerosActivity activity;

    public ConfirmSaleClickListener(GridNumerosActivity activity, CheckBox noPhoneCheck, CountryCodePicker countryPicker, RadioButton radioNoStatus, RadioButton radioStatusOne, RadioButton radioStatusTwo, String cotasText, CheckBox checkZapBusiness, CheckBox checkZap, CheckBox checkOpenTicket, AlertDialog dialog) {
        this.activity = activity;
        this.noPhoneCheck = noPhoneCheck;
        this.countryPicker = countryPicker;
        this.radioNoStatus = radioNoStatus;
        this.radioStatusOne = radioStatusOne;
        this.radioStatusTwo = radioStatusTwo;
        this.cotasText = cotasText;
        this.checkZapBusiness = checkZapBusiness;
        this.checkZap = checkZap;
        this.checkOpenTicket = checkOpenTicket;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String telefoneCompleto;
        String cotas;

        // With the no-phone box checked, the phone field is filled with eleven zeros, so the
        // required-phone check below passes.
        if (noPhoneCheck.isChecked()) {
            activity.edTelefone.setText("00000000000");
        }

        // This is built before validation from a plus sign, the country code and the phone with no
        // separator, so code 55 and 11999990000 give +5511999990000. It is used only by the two
        // sharing calls.
        telefoneCompleto = "+" + countryPicker.getSelectedCountryCode() + activity.edTelefone.getText().toString();

        //Verifica campo nome de preechimento obrigatório
        if (activity.edNome.getText().toString().isEmpty()) {
            activity.edNome.setError("Campo obrigatório!");
            activity.edNome.requestFocus();

            //Verifica campo para preechimento obrigatório do telefone
        } else if (activity.edTelefone.getText().toString().isEmpty()) {
            activity.edTelefone.setError("Campo obrigatório!");
            activity.edTelefone.requestFocus();

        } else {
            // Status stays 0 when the no-status radio is checked, or when neither of the other two
            // is. Either case leads to the make-available branch below.
            int status = 0;

            if (!radioNoStatus.isChecked()) {
                if (radioStatusOne.isChecked())
                    status = 1;
                else if (radioStatusTwo.isChecked())
                    status = 2;
            }

            // The empty-string prefix turns the selected cota's numbers into a String. A non-empty
            // cotasText takes precedence over them.
            cotas = "" + (cotasText.isEmpty() ? activity.cotaSelecionada.numeros : cotasText);

            // The phone is stored as prefix and number with a comma between them, unlike
            // telefoneCompleto.
            if (status != 0) {

                //Salva os dados no banco
                activity.repositorioCotas.updateNumbers(activity.cotaSelecionada.id, activity.edNome.getText().toString(), "+" + countryPicker.getSelectedCountryCode() + "," + activity.edTelefone.getText().toString(), status, cotas);

                // Only the first checked option runs: share on WhatsApp Business, share on WhatsApp, or open
                // BilheteEditActivity.
                if (checkZapBusiness.isChecked()) {
                    // The boolean is false here and true in the next branch, and that flag is all
                    // that tells the two sharing calls apart.
                    GridNumerosActivity.compartilharStatus(activity, false, status, cotas, telefoneCompleto);

                } else if (checkZap.isChecked()) {
                    GridNumerosActivity.compartilharStatus(activity, true, status, cotas, telefoneCompleto);

                } else if (checkOpenTicket.isChecked()) {
                    String nomeCliente = activity.edNome.getText().toString();
                    // The Intent carries the text returned by formatarCotas for the current rifa,
                    // not the raw comma-separated cotas.
                    String numeros = activity.adaptadorGrid.formatarCotas(activity.rifaAtual, cotas);
                    int idRifa = activity.idRifa;

                    Intent intent = new Intent(activity, BilheteEditActivity.class);

                    intent.putExtra("nomeCliente", nomeCliente);
                    intent.putExtra("Cotas", numeros);
                    intent.putExtra("Status", status);
                    intent.putExtra("IndentificadorRifa", idRifa);

                    activity.startActivity(intent);
                }

                //Desmarcar quadrados
                activity.desmarcarSelecao(true);

                // The sale dialog closes only after the save and the chosen follow-up have been
                // started.
                dialog.dismiss();

            } else {

                // Status 0 saves nothing until the user confirms this second dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The wording follows the count of comma-separated items in cotas: "12" gives one
                // item and "a cota", while "12,15" gives two and "as cotas".
                builder.setTitle("Desejar alterar " + (cotas.split(",").length == 1 ? "a cota" : "as cotas") + " para disponível ?");
                builder.setMessage("Atenção: " + "Ao clicar em ‘’Confirmar’’, " + (cotas.split(",").length != 1 ? "as cotas" : "a cota") + " ''" + activity.adaptadorGrid.formatarCotas(activity.rifaAtual, cotas) + "'' " + (cotas.split(",").length == 1 ? "voltará" : "voltaram ") + " para o status disponível!");
                builder.setNegativeButton(
                        "Não", new DismissClickListener()
                );
                builder.setPositiveButton(
                        "Confirmar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Clears the name and phone and sets status 0 for the same cota id
                                // and numbers.
                                activity.repositorioCotas.updateNumbers(activity.cotaSelecionada.id, "", "", 0, cotas);

                                //Desmarcar quadrados
                                activity.desmarcarSelecao(true);

                                dialog.dismiss();
                                // Inside this callback, dialog is the confirmation dialog, so the
                                // outer sale dialog has to be dismissed through the enclosing
                                // instance.
                                ConfirmSaleClickListener.this.dialog.dismiss();
                            }
                        }
                );

                AlertDialog dialogVenda = builder.create();
                // Touching outside does not close the confirmation.
                dialogVenda.setCanceledOnTouchOutside(false);
                dialogVenda.show();

                // getButton is called after show() because the dialog's buttons exist only once it
                // has been shown. setAllCaps(false) keeps the labels as written.
                dialogVenda.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                dialogVenda.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            }
        }

        // These last two steps run on every click, including when validation failed or the
        // confirmation dialog is still open.
        GridNumerosActivity.sorteioIniciado = true;

        //Zera o filtro na busca
        activity.etBuscar.setText("");
    }
}
