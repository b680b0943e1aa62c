/*
 * Handles the clear action in the bottom sheet. Unless weekly ads are removed and as long as an
 * extra ad is loaded, it shows that ad first. It then deletes every stored name and resets the
 * activity's input, lists, winners, buttons and count before closing the sheet.
 */
package app.names.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.nomes.NomeActivity;

import app.dialog.MessageDialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class ClearNamesListener implements View.OnClickListener {
    public final NomeActivity activity;
    public final BottomSheetDialog sheet;

    public ClearNamesListener(NomeActivity nomeActivity, BottomSheetDialog sheet) {
        this.activity = nomeActivity;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        NomeActivity nomeActivity = this.activity;
        BottomSheetDialog bottomSheet = this.sheet;
        if (!nomeActivity.helper.isWeeklyAdsRemoved()) {
            InterstitialAd interstitialAd = nomeActivity.adExtra;
            if (interstitialAd != null) {
                // The ad is shown without waiting, and the clearing below runs at once either way.
                interstitialAd.show(nomeActivity);
            }
        }
        // Every row of nomes is removed, and the in-memory lists are cleared to match.
        nomeActivity.dbHelper.database.execSQL("DELETE FROM nomes");
        nomeActivity.nameInput.setText("");
        nomeActivity.nomes.clear();
        nomeActivity.adapter.notifyDataSetChanged();
        new MessageDialog(0, R.style.padrao, nomeActivity.getApplicationContext(), (String) nomeActivity.getText(R.string.arealimpa)).show();
        // With no names left, the clear button is disabled and the draw button is locked behind
        // the add-more-names prompt.
        nomeActivity.btnLimpar.setEnabled(false);
        nomeActivity.lockImage.setVisibility(View.VISIBLE);
        nomeActivity.btnSortear.setLocked(true);
        nomeActivity.btnSortear.setText(nomeActivity.getText(R.string.adicionemaisnomes));
        nomeActivity.nomesStrings.clear();
        // The winner count and the winners it numbers are reset before the count display is
        // refreshed.
        nomeActivity.vencedores = 0;
        nomeActivity.rankingItems.clear();
        nomeActivity.atualizarContagem();
        bottomSheet.dismiss();
    }
}
