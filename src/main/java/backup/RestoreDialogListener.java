/*
 * Handles a tap on a backup in the restore chooser by asking for confirmation first. It builds a
 * non-cancelable warning that names the page title from items. It wires No to
 * DismissDialogListener and Yes to RestoreConfirmListener. If anything throws while the dialog is
 * built or shown, it shows an error message instead.
 */
package backup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.obroria.sortear.R;

import app.dialog.MessageDialog;

import ui.PagerItem;

import java.util.List;

public final class RestoreDialogListener implements DialogInterface.OnClickListener {
    public final BackupPagerAdapter owner;
    public final List items;
    /**
     * Pager page index; it is used to read the title and is passed on as the backup type.
     */
    public final int position;
    public final ArrayAdapter adapter;
    public final String databaseName;
    public final TextView statusView;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List pagerItems = this.items;
        int itemPosition = this.position;
        ArrayAdapter entriesAdapter = this.adapter;
        String databaseName = this.databaseName;
        TextView statusView = this.statusView;
        BackupPagerAdapter pagerAdapter = owner;
        Context context = pagerAdapter.context;


        StringBuilder sb;

        String texto;


        String nome;
        String mensagem;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Atenção!");
            sb = new StringBuilder();
            texto = "Se já existirem dados em ‘’";
            sb.append(texto);
            // The page title goes between the quote marks of the warning.
            nome = ((PagerItem) pagerItems.get(itemPosition)).title;
            sb.append(nome);
            texto = "’’ os mesmos serão sobrepostos, você tem certeza dessa restauração?";
            sb.append(texto);
            mensagem = sb.toString();
            builder.setMessage(mensagem);
            texto = "Não";
            DismissDialogListener listener = new DismissDialogListener();
            builder.setNegativeButton(texto, listener);
            texto = "Sim";
            // which is the tapped row of the chooser and becomes the confirm listener's position,
            // while this page index becomes its backupType; swapping them would restore the wrong
            // file or type.
            RestoreConfirmListener clickListener = new RestoreConfirmListener(pagerAdapter, entriesAdapter, which, databaseName, itemPosition, statusView);
            builder.setPositiveButton(texto, clickListener);
            AlertDialog alertDialog = builder.create();

            // Together these leave only the two buttons able to close the warning.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();

            // The buttons exist only after show(), so the caps change must come after it.
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setAllCaps(false);
            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setAllCaps(false);
        } catch (Exception e) {
            new MessageDialog(0, R.style.erro, context, "Não foi possível restaurar!").show();
        }
    }

    public RestoreDialogListener(BackupPagerAdapter owner, List items, int position, ArrayAdapter adapter, String databaseName, TextView statusView) {
        this.owner = owner;
        this.items = items;
        this.position = position;
        this.adapter = adapter;
        this.databaseName = databaseName;
        this.statusView = statusView;
    }
}
