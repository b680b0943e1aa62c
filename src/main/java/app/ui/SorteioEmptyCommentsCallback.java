/*
 * Volley error handler for the comments request. If a total count was already stored, both count
 * texts are set as though every comment had loaded. Otherwise a dialog inflated from
 * info_dialogsemc is shown, and its button closes the screen. The loading bar is hidden in both
 * cases.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.rafflegram.SorteioActivity;

import app.backup.BackupHelper;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SorteioEmptyCommentsCallback implements Response.ErrorListener {
    public final SorteioActivity activity;

    public void onErrorResponse(VolleyError error) {
        // totalComments is non-null once SorteioCommentsCallback has stored a count. With a total
        // of 120, the loaded text becomes formatCurrency(120) + " de " + formatCurrency(120), even
        // if fewer comments were kept.
        if (activity.totalComments != null) {
            activity.commentsLoadedText.setText(BackupHelper.formatCurrency(Double.parseDouble(activity.totalComments)) + " de " + BackupHelper.formatCurrency(Double.parseDouble(activity.totalComments)));
            TextView loadedText = activity.commentsCountText;
            StringBuilder builder = new StringBuilder();
            builder.append(BackupHelper.formatCurrency(Double.parseDouble(activity.totalComments)));
            builder.append(" Comentários carregados");
            loadedText.setText(builder.toString());
        } else {
            View dialogLayout;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            dialogLayout = layoutInflater.inflate(R.layout.info_dialogsemc, null);
            dialogBuilder.setView(dialogLayout);
            activity.dialog = dialogBuilder.create();
            // The dialog window's background is made transparent, so only the inflated layout is
            // drawn.
            activity.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ((Button) dialogLayout.findViewById(R.id.btn_semcomentarios)).setOnClickListener(new DismissDialogListener(activity));
            // Outside touches do not dismiss the dialog. Its button, through
            // DismissDialogListener, dismisses it and finishes the activity.
            activity.dialog.setCanceledOnTouchOutside(false);
            activity.dialog.show();
        }

        activity.loadingBar.setVisibility(View.GONE);
    }

    public SorteioEmptyCommentsCallback(SorteioActivity activity) {
        this.activity = activity;
    }
}
