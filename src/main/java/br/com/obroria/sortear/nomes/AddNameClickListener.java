/*
 * Handles the add-name button. Input that is blank after trimming gets a required-field error on
 * the input. A name equal to an existing entry, ignoring case, opens a confirmation sheet whose
 * buttons use DuplicateConfirmListener and DuplicateCancelListener. Any other name is added at
 * once through the activity's adicionarNome.
 */
package br.com.obroria.sortear.nomes;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.obroria.sortear.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import lista.NomeItem;

public final class AddNameClickListener implements View.OnClickListener {

    /**
     * The activity whose input, list and add method are used here; DuplicateConfirmListener also
     * reaches the activity through this field.
     */
    public final NomeActivity owner;

    @SuppressLint("WrongConstant")
    @Override
    public final void onClick(View view) {
        boolean nomeExists;
        BottomSheetDialog bottomSheetDialog;
        // Only this emptiness check trims; the compared and stored text keeps its spaces, so "
        // ana" is not treated as a duplicate of "ana".
        if (owner.nameInput.getText().toString().trim().length() != 0) {
            nomeExists = false;
            String nomeAserAdicionado = owner.nameInput.getText().toString();
            for (int i = 0; i < owner.nomes.size(); i++) {
                // The cast is needed because nomes is a raw list; both sides are lowercased, so
                // "ANA" matches "ana".
                String nomeEmNomes = ((NomeItem) owner.nomes.get(i)).nome.toLowerCase();
                if (nomeEmNomes.equals(nomeAserAdicionado.toLowerCase())) {
                    nomeExists = true;
                    break;
                }
            }
            if (nomeExists) {
                NomeActivity.hideKeyboard(owner);
                bottomSheetDialog = new BottomSheetDialog(owner);
                View bottomSheetView = LayoutInflater.from(owner.getApplicationContext())
                        .inflate(R.layout.layout_bottom_sheetgemini, owner.findViewById(R.id.bottomSheetContainergemini));
                ((TextView) bottomSheetView.findViewById(R.id.TVIgemini)).setText(owner.nameInput.getText().toString());
                // The confirm listener gets this listener, to reach the activity, and the sheet,
                // to close it after adding.
                bottomSheetView.findViewById(R.id.sim_gemini).setOnClickListener(new DuplicateConfirmListener(this, bottomSheetDialog));
                bottomSheetView.findViewById(R.id.nao_gemini).setOnClickListener(new DuplicateCancelListener(bottomSheetDialog));
                bottomSheetDialog.setContentView(bottomSheetView);
                // A tap outside leaves the sheet open, so it closes through its buttons.
                bottomSheetDialog.setCanceledOnTouchOutside(false);
                bottomSheetDialog.show();
            } else {
                owner.adicionarNome();
            }
        } else {
            owner.nameInput.setError(owner.getText(R.string.info_obrigatorio));
        }
    }

    public AddNameClickListener(NomeActivity owner) {
        this.owner = owner;
    }
}
