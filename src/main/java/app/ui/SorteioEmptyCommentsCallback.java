package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.rafflegram.SorteioActivity;

import app.backup.BackupHelper;

import e4.q_2;

public final class SorteioEmptyCommentsCallback implements q_2.a_2 {
    public final SorteioActivity activity;

    /**
     * If totalComments was set by an earlier page, totals are shown as fully loaded; otherwise a
     * no-comments dialog opens.
     */
    public void a() {
        SorteioActivity activity2 = activity;
        if (activity2.totalComments != null) {
            // Both sides use totalComments, so the text reads as, for example, "250 de 250".
            activity2.progressText.setText(BackupHelper.formatCurrency(Double.parseDouble(activity2.totalComments)) + " de " + BackupHelper.formatCurrency(Double.parseDouble(activity.totalComments)));
            TextView loadedText = activity.loadedText;
            StringBuilder builder = new StringBuilder();
            builder.append(BackupHelper.formatCurrency(Double.parseDouble(activity.totalComments)));
            builder.append(" Comentários carregados");
            loadedText.setText(builder.toString());
        } else {
            View inflate;
            androidx.appcompat.app.b_2.a_2 dialogBuilder = new androidx.appcompat.app.b_2.a_2(activity2);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            inflate = layoutInflater.inflate(R.layout.info_dialogsemc, null);
            dialogBuilder.a.o = inflate;
            activity.dialog = dialogBuilder.a();
            activity.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            ((Button) inflate.findViewById(R.ViewIds.btn_semcomentarios)).setOnClickListener(new DismissDialogListener(activity));
            // Outside taps do not close the dialog; only its button does, and that also finishes
            // the activity.
            activity.dialog.setCanceledOnTouchOutside(false);
            activity.dialog.show();
        }

        // Runs on both branches, so the loading view is always hidden.
        activity.loadingView.setVisibility(8);
    }

    public SorteioEmptyCommentsCallback(SorteioActivity activity) {
        this.activity = activity;
    }
}
