/*
 * Deletes the list entry at sorteadoIndex and removes its name from the table. It then shows a
 * removal message, updates the buttons and count, and closes the sheet.
 */
package app.names.ui;

import android.content.ContentValues;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.nomes.NomeActivity;

import app.dialog.MessageDialog;

import lista.NomeItem;

public final class DeleteNameListener implements View.OnClickListener {
    public final NomeActivity activity;
    public final String name;
    public final BottomSheetDialog sheet;

    public DeleteNameListener(NomeActivity nomeActivity, String name, BottomSheetDialog sheet) {
        this.activity = nomeActivity;
        this.name = name;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        NomeActivity nomeActivity = this.activity;
        String removedName = this.name;
        BottomSheetDialog bottomSheet = this.sheet;
        NamesDatabase namesDatabase = nomeActivity.dbHelper;
        // The row text comes from the list entry at sorteadoIndex; the name field is used only in
        // the message.
        String storedName = ((NomeItem) nomeActivity.nomes.get(nomeActivity.sorteadoIndex)).nome;
        // Since nomes has no key, this drops every row with that text. A list holding "Ana" three
        // times loses all three rows here.
        namesDatabase.database.execSQL("DELETE FROM nomes WHERE nome=?", new Object[]{storedName});
        nomeActivity.nomes.remove(nomeActivity.sorteadoIndex);
        // So the copies of the name still listed are stored again, at the end of the table.
        for (Object item : nomeActivity.nomes) {
            // Each remaining entry with that text inserts one row, so the "Ana" example ends with
            // two rows, matching its two remaining entries.
            if (((NomeItem) item).nome.equals(storedName)) {
                ContentValues values = new ContentValues();
                values.put("nome", storedName);
                namesDatabase.database.insert("nomes", null, values);
            }
        }
        nomeActivity.adapter.notifyDataSetChanged();
        new MessageDialog(0, R.style.padrao, nomeActivity.getApplicationContext(), removedName + " " + nomeActivity.getText(R.string.nomeremovido)).show();
        // An empty list disables the clear button. Exactly one name left locks the draw button
        // behind the add-more prompt.
        if (nomeActivity.nomes.size() == 0) {
            nomeActivity.btnLimpar.setEnabled(false);
            nomeActivity.lockImage.setVisibility(View.VISIBLE);
        }
        if (nomeActivity.nomes.size() == 1) {
            nomeActivity.btnSortear.setLocked(true);
            nomeActivity.btnSortear.setText(nomeActivity.getText(R.string.adicionemaisnomes));
        }
        nomeActivity.atualizarContagem();
        bottomSheet.dismiss();
    }
}
