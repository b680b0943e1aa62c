/*
 * Lets the user pick a colour for each of three number statuses and keeps the choice in the
 * activity's prefsHelper. Each card is bound from the ColorOption at its position and shows the
 * colour stored under the KEYS entry at that position, or the option's own colour when none is
 * stored. A tap opens a dialog built from the cores_status and nomes_cores_status arrays. The
 * picked palette entry is written under that key and the card is rebound, so it repaints.
 */
package adapters;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import model.ColorOption;

/**
 * The status colours (Disponível, Reservado, Pago, in that order). Each card shows its stored
 * colour; a tap offers the palette and stores the pick under COR_DISPONIVEL/COR_RESERVADO/COR_PAGO.
 */
public final class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    /**
     * Indexed by adapter position, so options must list its entries in this same order and hold no
     * more than three of them.
     */
    public static final String[] KEYS = {"COR_DISPONIVEL", "COR_RESERVADO", "COR_PAGO"};
    public final BeltaviaActivity activity;
    public final ArrayList<ColorOption> options;

    public ColorAdapter(BeltaviaActivity activity, ArrayList<ColorOption> options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public final int getItemCount() {
        return options.size();
    }

    @Override
    public final ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cor, parent, false));
    }

    @Override
    public final void onBindViewHolder(ColorViewHolder holder, int position) {
        ColorOption option = options.get(position);
        holder.label.setText(option.label);
        // When nothing is stored under the key yet, the option's own colour is used.
        holder.card.setCardBackgroundColor(activity.prefsHelper.getInt(KEYS[position], option.color));
        holder.card.setOnClickListener(v -> {
            // Both arrays are read when the card is tapped, and the dialog's which indexes both,
            // so they must have the same length and order.
            int[] palette = activity.getResources().getIntArray(R.array.cores_status);
            String[] names = activity.getResources().getStringArray(R.array.nomes_cores_status);
            new AlertDialog.Builder(activity)
                    .setTitle(option.label)
                    .setItems(names, (dialog, which) -> {
                        // The position is read again from the holder, not taken from the bound
                        // position, because the card may have moved since it was bound.
                        activity.prefsHelper.putInt(KEYS[holder.getAdapterPosition()], palette[which]);
                        // Rebinding reruns onBindViewHolder, which then reads the newly stored
                        // colour from prefsHelper.
                        notifyItemChanged(holder.getAdapterPosition());
                    })
                    .show();
        });
    }

    public static final class ColorViewHolder extends RecyclerView.ViewHolder {
        public final CardView card;
        public final TextView label;

        public ColorViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cardCor);
            label = itemView.findViewById(R.id.tvCor);
        }
    }
}
