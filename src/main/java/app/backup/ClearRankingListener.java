/*
 * Click handler for the ranking dialog's clear button. It shows a success message, empties the
 * winners list it was given (the one showRankingDialog also passed to the adapter), then cancels
 * the helper's current rankingDialog.
 */
package app.backup;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ClearRankingListener implements View.OnClickListener {

    public final BackupHelper helper;

    public final List vencedores;

    public ClearRankingListener(BackupHelper helper, ArrayList vencedores) {
        this.helper = helper;
        this.vencedores = vencedores;
    }

    @Override
    public final void onClick(View view) {
        BackupHelper helper = this.helper;
        helper.showMessage("Os vencedores foram apagados com sucesso!");
        vencedores.clear();
        helper.rankingDialog.cancel();
    }
}
