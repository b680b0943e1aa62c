/*
 * Handles a tap on a raffle's photo slot for RifaAdapter. If the raffle at the stored position has
 * a non-empty photo path, it opens VisualRifaActivity with that raffle's identifier. Otherwise it
 * requests the media permissions suited to the Android version and shows a bottom sheet offering
 * to take or choose a photo, with a banner ad unless weekly ad removal is active. Before either
 * path, the raffle is stored in the activity's rifaAlterar so later steps know which raffle is
 * being changed.
 */
package app.adapter;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import br.com.obroria.sortear.beltavia.VisualRifaActivity;

import app.action.ActionListAdapter;
import app.backup.PermissionHelper;
import app.listener2.PhotoSourceItemClickListener;
import app.parcel.ParcelableRecordV2;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public final class PhotoPickClickListener implements View.OnClickListener {
    public final RifaAdapter owner;
    public final int position;

    public PhotoPickClickListener(RifaAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // owner.host must be a BeltaviaActivity, or the cast throws.
        BeltaviaActivity beltaviaActivity = (BeltaviaActivity) owner.host;
        // The position is read against the activity's beltavia list at click time, so it must
        // still be a valid index into that list.
        beltaviaActivity.rifaAlterar = beltaviaActivity.beltavia.get(position);
        if (!beltaviaActivity.rifaAlterar.photoPath.equalsIgnoreCase("")) {
            Intent intent = new Intent(beltaviaActivity, VisualRifaActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("identificador", beltaviaActivity.rifaAlterar.identifier);
            beltaviaActivity.startActivity(intent);
        } else {

            // TIRAMISU is API level 33, so newer devices get permissionsNew and older ones
            // permissionsOld. The request does not wait for an answer before the sheet below is
            // shown.
            PermissionHelper.requestMissingPermissions(beltaviaActivity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    beltaviaActivity.permissionsNew :
                    beltaviaActivity.permissionsOld
            );

            ArrayList<ParcelableRecordV2> opcoes = new ArrayList<>();
            // Both rows pass 0 as their colour value, unlike the preference colours used in
            // EditOptionsClickListener.
            opcoes.add(new ParcelableRecordV2(0, R.drawable.ic_camera, "Tirar foto"));
            opcoes.add(new ParcelableRecordV2(0, R.drawable.ic_foto_galeria, "Escolher foto"));

            BottomSheetDialog opcMsg = new BottomSheetDialog(beltaviaActivity);
            View sheetView = LayoutInflater.from(beltaviaActivity).inflate(R.layout.bottom_sheet_action, (ViewGroup) new LinearLayout(beltaviaActivity).findViewById(R.id.bsAction));
            ActionListAdapter adapter = new ActionListAdapter(beltaviaActivity, opcoes);
            beltaviaActivity.tertiaryBannerAd = sheetView.findViewById(R.id.avActionOpcoes);
            beltaviaActivity.tertiaryBannerAd.setVisibility(beltaviaActivity.appUtils.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
            if (!beltaviaActivity.appUtils.isWeeklyAdsRemoved()) {
                beltaviaActivity.tertiaryBannerAd.loadAd(beltaviaActivity.adRequest);
            }

            ((TextView) sheetView.findViewById(R.id.tvBSAction)).setText("Definir foto da rifa");
            ListView lvAcoes = sheetView.findViewById(R.id.lvBSSAction);
            // The row click listener receives the dialog as well as the activity, so its handling
            // can work with the open sheet.
            lvAcoes.setOnItemClickListener(new PhotoSourceItemClickListener(beltaviaActivity, opcMsg));
            lvAcoes.setAdapter(adapter);

            opcMsg.setContentView(sheetView);
            opcMsg.show();
        }
    }
}
