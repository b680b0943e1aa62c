/*
 * Close-button handler that dismisses whatever dialog the helper's rankingDialog field holds at
 * click time, so showRankingDialog must have set it.
 */
package app.backup;

import android.view.View;

public final class CloseRankingListener implements View.OnClickListener {

    public final BackupHelper helper;

    public CloseRankingListener(BackupHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View view) {
        this.helper.rankingDialog.dismiss();
    }
}
