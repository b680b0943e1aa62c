/*
 * Handles a tap on a reservation card by showing a bottom sheet with one or two edit options, one
 * for the reserved numbers and one for the paid numbers, depending on which of those strings are
 * non-null. Each option row is coloured from stored preferences, with a resource colour as the
 * fallback. The sheet shows a banner ad unless weekly ad removal is active. Picking a row passes
 * the matching set's first position and its full comma-separated position string to
 * PaymentSearchAdapter.finishWithResult, which returns them to the calling activity.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.obroria.sortear.R;

import app.action.ActionListAdapter;
import app.model.Reservation;
import app.parcel.ParcelableRecordV2;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public final class EditOptionsClickListener implements View.OnClickListener {
    public final PaymentSearchAdapter adapter;
    public final Reservation item;

    public EditOptionsClickListener(PaymentSearchAdapter adapter, Reservation item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ArrayList<ParcelableRecordV2> opcoes = new ArrayList<>();
        String reservedNumbers = item.reservedNumbers;
        String paidNumbers = item.paidNumbers;
        // Which of the two number sets the reservation has.
        Boolean hasBoth = false;
        Boolean hasReservedOnly = false;
        // Only the nullness of the two number strings decides the case; when neither flag is set,
        // the code takes the paid-only path.
        if (reservedNumbers != null && paidNumbers != null) {
            hasBoth = true;
        } else if (reservedNumbers != null) {
            hasReservedOnly = true;
        }

        if (hasBoth) {
            // The label is singular only when splitting on commas gives exactly one element, e.g.
            // "7" gives "Editar reservado" and "7,12" gives "Editar reservados". The reserved row
            // is added first, at index 0, and the item click handler relies on that order.
            opcoes.add(new ParcelableRecordV2(adapter.prefs.getInt("COR_RESERVADO", adapter.context.getResources().getColor(R.color.reservado)), R.drawable.ic_edit_preto, (reservedNumbers.split(",").length == 1) ? "Editar reservado" : "Editar reservados"));
            opcoes.add(new ParcelableRecordV2(adapter.prefs.getInt("COR_PAGO", adapter.context.getResources().getColor(R.color.pago)), R.drawable.ic_edit_preto, (paidNumbers.split(",").length == 1) ? "Editar pago" : "Editar pagos"));
        } else {
            if (hasReservedOnly) {
                opcoes.add(new ParcelableRecordV2(adapter.prefs.getInt("COR_RESERVADO", adapter.context.getResources().getColor(R.color.reservado)), R.drawable.ic_edit_preto, (reservedNumbers.split(",").length == 1) ? "Editar reservado" : "Editar reservados"));
            } else {
                opcoes.add(new ParcelableRecordV2(adapter.prefs.getInt("COR_PAGO", adapter.context.getResources().getColor(R.color.pago)), R.drawable.ic_edit_preto, (paidNumbers.split(",").length == 1) ? "Editar pago" : "Editar pagos"));
            }
        }
        BottomSheetDialog opcMsg = new BottomSheetDialog(adapter.context);
        // The parent passed is looked up inside a new, empty LinearLayout with no id, so the
        // lookup returns null and the sheet layout is inflated without a parent.
        View sheetView = LayoutInflater.from(adapter.context).inflate(R.layout.bottom_sheet_action, (ViewGroup) new LinearLayout(adapter.context).findViewById(R.id.bsAction));
        ActionListAdapter actionAdapter = new ActionListAdapter(adapter.context, opcoes);
        // The ad view is stored on the shared adapter, so each newly opened sheet replaces the
        // adapter's reference to the previous sheet's banner.
        adapter.adView = (AdView) sheetView.findViewById(R.id.avActionOpcoes);
        adapter.adView.setVisibility(adapter.purchaseStatus.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        // The adapter builds adRequest only when ads were not removed, so loading is guarded by
        // the same check.
        if (!adapter.purchaseStatus.isWeeklyAdsRemoved()) {
            adapter.adView.loadAd(adapter.adRequest);
        }
        ((TextView) sheetView.findViewById(R.id.tvBSAction)).setText("Opções para ''" + item.name + "''");
        ListView lvAcoes = (ListView) sheetView.findViewById(R.id.lvBSSAction);
        // These copies exist because the lambda needs effectively final locals, and hasBoth and hasReservedOnly
        // are reassigned above.
        Boolean both = hasBoth;
        Boolean reservedOnly = hasReservedOnly;
        lvAcoes.setOnItemClickListener((parent, view, posicao, id) -> {
            String[] posicoes;
            String numerosEditar;
            if (both) {
                // With both rows shown, row 0 is the reserved set and any other row is the paid
                // set, matching the order in which the rows were added.
                if (posicao != 0) {
                    posicoes = item.paidPositions.split(",");
                    numerosEditar = item.paidPositions;
                } else {
                    posicoes = item.reservedPositions.split(",");
                    numerosEditar = item.reservedPositions;
                }

            } else {
                if (reservedOnly) {
                    posicoes = item.reservedPositions.split(",");
                    numerosEditar = item.reservedPositions;
                } else {
                    posicoes = item.paidPositions.split(",");
                    numerosEditar = item.paidPositions;
                }
            }

            // posicoes[0] is the first listed position; a string without commas splits into a
            // single element that is the whole string.
            PaymentSearchAdapter.finishWithResult(this.adapter, posicoes[0], numerosEditar);
        });

        lvAcoes.setAdapter(actionAdapter);

        opcMsg.setContentView(sheetView);
        opcMsg.show();

    }
}
