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

/**
 * Handles picking a backup from the list by asking for confirmation before the restore runs.
 */
public final class RestoreDialogListener implements DialogInterface.OnClickListener {
    public final BackupPagerAdapter owner;
    public final List items;
    public final int position;
    public final ArrayAdapter adapter;
    public final String fileName;
    public final TextView statusView;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List localItemCount = this.items;
        int itemPosition = this.position;
        ArrayAdapter localListAdapter = this.adapter;
        String fileName = this.fileName;
        TextView statusView = this.statusView;
        BackupPagerAdapter pagerAdapter = owner;
        Context context = pagerAdapter.context;


        StringBuilder sb;

        String sb_toString;


        String nome;
        String mensagem;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Atenção!");
            sb = new StringBuilder();
            sb_toString = "Se já existirem dados em ‘’";
            sb.append(sb_toString);
            nome = ((PagerItem) localItemCount.get(itemPosition)).title;
            sb.append(nome);
            sb_toString = "’’ os mesmos serão sobrepostos, você tem certeza dessa restauração?";
            sb.append(sb_toString);
            mensagem = sb.toString();
            builder.setMessage(mensagem);
            sb_toString = "Não";
            DismissDialogListener listener = new DismissDialogListener();
            builder.setNegativeButton(sb_toString, listener);
            sb_toString = "Sim";
            // which is the tapped list index and becomes the confirm step's position into the
            // adapter. itemPosition becomes its backup type, so the two arguments are swapped
            // relative to this class's fields.
            RestoreConfirmListener clickListener = new RestoreConfirmListener(pagerAdapter, localListAdapter, which, fileName, itemPosition, statusView);
            builder.setPositiveButton(sb_toString, clickListener);
            AlertDialog alertDialog = builder.create();

            // Back and outside touches cannot dismiss the dialog, so only one of its two buttons
            // closes it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();

            // The buttons exist only after show(), so the all-caps change has to follow it.
            int buttonPositive = AlertDialog.BUTTON_POSITIVE;
            Button btn1 = alertDialog.getButton(buttonPositive);
            btn1.setAllCaps(false);
            int buttonNegative = AlertDialog.BUTTON_NEGATIVE;
            Button btn2 = alertDialog.getButton(buttonNegative);
            btn2.setAllCaps(false);
        } catch (Exception exceto) {
            new MessageDialog(0, R.style.erro, context, "Não foi possível restaurar!").show();
        }
    }

    public RestoreDialogListener(BackupPagerAdapter owner, List items, int position, ArrayAdapter adapter, String fileName, TextView statusView) {
        this.owner = owner;
        this.items = items;
        this.position = position;
        this.adapter = adapter;
        this.fileName = fileName;
        this.statusView = statusView;
    }
}
