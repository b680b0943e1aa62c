/*
 * The cancel handler of the ranking dialog. It shows a loaded interstitial unless weekly ad
 * removal is on, then empties the ranking and dismisses the dialog.
 */
package callbacks;

import android.content.DialogInterface;

import br.com.obroria.sortear.temas.activitys.TemasActivity;

/**
 * The ranking's trash button: the winners of the theme are forgotten and the count starts again,
 * with the interstitial shown when ads are on and one has loaded.
 */
public final class RankingCancelListener implements DialogInterface.OnCancelListener {
    public final TemasActivity activity;

    public RankingCancelListener(TemasActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (!activity.helper.isWeeklyAdsRemoved() && activity.interstitialAd != null) {
            // show returns at once, so the reset that follows runs while the ad is still on
            // screen.
            activity.interstitialAd.show(activity);
        }
        activity.winnerCount = 0;
        activity.rankingEntries.clear();
        dialog.dismiss();
    }
}
