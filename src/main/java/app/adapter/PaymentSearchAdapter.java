/*
 * A RecyclerView adapter listing reservations, each card showing the name, the phone with commas
 * turned into spaces, and the reserved and paid number strings. Each section is hidden when its
 * string is null and otherwise tinted with its stored colour. The constructor sets up a
 * preferences store over the "configGerais" shared preferences and the purchase-status helper, and
 * builds an ad request when weekly ad removal is off. EditOptionsClickListener reads these public
 * fields when a card is tapped and ends in finishWithResult, which needs the adapter's context to
 * be an Activity.
 */
package app.adapter;

import com.google.android.gms.ads.AdRequest;
import android.view.ViewGroup;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;

import app.backup.BackupHelper;
import app.backup.PreferencesStore;
import app.model.Reservation;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public final class PaymentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final PreferencesStore prefs;
    public final Context context;
    /**
     * Stays null when weekly ad removal was active at construction; readers check the same flag
     * before using it.
     */
    public AdRequest adRequest;
    public final BackupHelper purchaseStatus;
    public final ArrayList<Reservation> items;
    /**
     * Holds the banner of the most recently opened options sheet, assigned by
     * EditOptionsClickListener.
     */
    public AdView adView;

    public PaymentSearchAdapter(Context context, ArrayList<Reservation> items) {
        this.context = context;
        this.items = items;

        this.notifyDataSetChanged();

        prefs = new PreferencesStore(context.getSharedPreferences("configGerais", Context.MODE_PRIVATE));
        purchaseStatus = new BackupHelper(context);
        if (!purchaseStatus.isWeeklyAdsRemoved()) {
            adRequest = new AdRequest.Builder().build();
        }
    }

    /**
     * Puts the first position under "posicao" and the full comma-separated list under
     * "numerosEditar", then sets RESULT_OK and finishes the activity. The cast throws
     * ClassCastException if the context is not an Activity.
     */
    public static void finishWithResult(PaymentSearchAdapter adapter, String position, String numbers) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("posicao", position);
        returnIntent.putExtra("numerosEditar", numbers);
        ((Activity) adapter.context).setResult(Activity.RESULT_OK, returnIntent);
        ((Activity) adapter.context).finish();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        Reservation item = this.items.get(position);

        holder.nameText.setText(item.name);
        // Commas in the phone string become spaces, e.g. "5551,5552" is shown as "5551 5552".
        holder.phoneText.setText(item.phone.replace(",", " "));
        holder.reservedText.setText(item.reservedNumbers);
        holder.paidText.setText(item.paidNumbers);
        // Visibility is set both ways on every bind because recycled holders keep the state left
        // by the previous item.
        holder.reservedContainer.setVisibility(item.reservedNumbers != null ? View.VISIBLE : View.GONE);
        holder.paidContainer.setVisibility(item.paidNumbers != null ? View.VISIBLE : View.GONE);

        if (item.reservedNumbers != null) {
            holder.reservedBadge.setTextColor(prefs.getInt("COR_RESERVADO", context.getResources().getColor(R.color.reservado)));
            holder.reservedText.setTextColor(prefs.getInt("COR_RESERVADO", context.getResources().getColor(R.color.reservado)));
        }

        if (item.paidNumbers != null) {
            holder.paidBadge.setTextColor(prefs.getInt("COR_PAGO", context.getResources().getColor(R.color.pago)));
            holder.paidText.setTextColor(prefs.getInt("COR_PAGO", context.getResources().getColor(R.color.pago)));
        }

        // A new listener is made on each bind so that a tap acts on the reservation currently
        // shown in this holder.
        holder.card.setOnClickListener(new EditOptionsClickListener(this, item));

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_procurar, parent, false);
        return new SearchViewHolder(v);
    }

    /**
     * Looks up the views of item_procurar once per holder, so binding only sets text, colours and
     * visibility.
     */
    public final class SearchViewHolder extends RecyclerView.ViewHolder {
        public final TextView reservedBadge;
        public final TextView paidBadge;
        public final CardView card;
        public final TextView nameText;
        public final TextView phoneText;
        public final TextView reservedText;
        public final TextView paidText;
        public final LinearLayout reservedContainer;
        public final LinearLayout paidContainer;

        public SearchViewHolder(View itemView) {
            super(itemView);
            this.reservedBadge = itemView.findViewById(R.id.tvBuscar_Reservado);
            this.paidBadge = itemView.findViewById(R.id.tvBuscar_Pago);
            this.card = itemView.findViewById(R.id.CVProcurar);
            this.nameText = itemView.findViewById(R.id.buscar_Nome);
            this.phoneText = itemView.findViewById(R.id.buscar_Telefone);
            this.reservedText = itemView.findViewById(R.id.buscar_Reservado);
            this.paidText = itemView.findViewById(R.id.buscar_Pago);
            this.reservedContainer = itemView.findViewById(R.id.procurarReservado);
            this.paidContainer = itemView.findViewById(R.id.procurarPago);
        }

    }
}
