/*
 * Binds a raffle's numbers to a grid and holds the helpers the grid screen uses around it. The
 * constructor loads every number of the raffle from NumberDatabaseHelper into the static
 * todasCotas, which numerosPorStatus and formatarCotas read. The instance lists cotas and
 * filtradas decide what is shown. Static fields of GridNumerosActivity steer the adapter:
 * buscandoPorNome picks the search field, modoSelecaoMultipla picks what a tap does, and sorteando
 * with indiceSorteado highlight the cell being drawn. Selection lives in each Cota's selecionada
 * flag, so it survives filtering.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.backup.PreferencesStore;
import app.database.NumberDatabaseHelper;
import app.model.Cota;
import app.model.CotaSelectionListener;
import app.model.Raffle;
import br.com.obroria.sortear.R;
import br.com.obroria.sortear.beltavia.GridNumerosActivity;

/**
 * Grid cells of a raffle's numbers, coloured by status with the COR_* colours. A tap selects the
 * number (multi-select mode) or hands it to the screen; the filter searches by number or, while
 * GridNumerosActivity.buscandoPorNome, by buyer name.
 */
public final class CotasAdapter extends RecyclerView.Adapter<CotasAdapter.CotaViewHolder> {
    /**
     * Every number of the raffle shown last, whatever the filter: numerosPorStatus and the edit
     * result read it.
     */
    public static List<Cota> todasCotas = new ArrayList<>();
    public final Context context;
    public final List<Cota> cotas;
    /**
     * Starts as the same list as cotas, and each filter run replaces it with a new list holding
     * the same Cota objects.
     */
    public List<Cota> filtradas;
    public final CotaSelectionListener listener;
    /**
     * Colours are read under the COR_* keys from the "configGerais" shared preferences.
     */
    public final PreferencesStore preferencias;

    public final Filter filtro = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // Upper-cased and trimmed, so " 5 " searches for "5". In number mode contains is used,
            // not equality, so "5" matches "05", "15" and "50".
            String busca = query.toString().toUpperCase(Locale.ROOT).trim();
            List<Cota> found = new ArrayList<>();
            for (Cota cota : cotas) {
                boolean match = GridNumerosActivity.buscandoPorNome
                        ? cota.nome.toUpperCase(Locale.ROOT).contains(busca)
                        : cota.numero.contains(busca) || cota.numeroFormatado.toUpperCase(Locale.ROOT).contains(busca) || cota.filtro.contains(busca);
                if (busca.isEmpty() || match) {
                    found.add(cota);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence query, FilterResults results) {
            // The new list is assigned on the UI thread and followed by a full refresh, because
            // the positions of every cell may change.
            filtradas = (List<Cota>) results.values;
            notifyDataSetChanged();
        }
    };

    public CotasAdapter(Context context, List<Cota> cotas, CotaSelectionListener listener, long grupo) {
        this.context = context;
        this.cotas = cotas;
        this.filtradas = cotas;
        this.listener = listener;
        this.preferencias = new PreferencesStore(context.getSharedPreferences("configGerais", Context.MODE_PRIVATE));
        // An empty list is kept as it is. Otherwise the raffle id is taken from the first number,
        // and every number of that raffle is loaded from the database, whatever cotas holds.
        todasCotas = cotas.isEmpty() ? cotas : new NumberDatabaseHelper(context).loadNumbers(cotas.get(0).id);
    }

    /**
     * Numbers of the raffle with this status (0 available, 1 reserved, 2 paid).
     */
    public static List<String> numerosPorStatus(int status) {
        // Returns the padded numbers in the order todasCotas holds them; a status that matches no
        // number gives an empty list.
        List<String> numeros = new ArrayList<>();
        for (Cota cota : todasCotas) {
            if (cota.status == status) {
                numeros.add(cota.numero);
            }
        }
        return numeros;
    }

    /**
     * The comma list of numbers as shown on the grid (padded, or the theme item): "1, 2" of a
     * raffle padded "00" gives "01, 02".
     */
    public final String formatarCotas(Raffle rifa, String numeros) {
        List<String> textos = new ArrayList<>();
        // Each piece is trimmed and matched by integer value, so " 7" finds "07". A piece with no
        // match is kept as typed, and an empty piece skips the parse and stays empty. When
        // todasCotas is not empty, a piece that is not an integer makes parseInt throw
        // NumberFormatException.
        for (String numero : numeros.split(",")) {
            String texto = numero.trim();
            for (Cota cota : todasCotas) {
                if (!texto.isEmpty() && Integer.parseInt(cota.numero) == Integer.parseInt(texto)) {
                    // A theme item takes precedence over the padded number when the number has
                    // one.
                    texto = cota.numeroFormatado.isEmpty() ? cota.numero : cota.numeroFormatado;
                    break;
                }
            }
            textos.add(texto);
        }
        return String.join(", ", textos);
    }

    /**
     * Only numbers in the current filtered list are counted, so selected numbers that a search
     * hides are left out.
     */
    public final List<String> cotasSelecionadas() {
        List<String> numeros = new ArrayList<>();
        for (Cota cota : filtradas) {
            if (cota.selecionada) {
                numeros.add(cota.numero);
            }
        }
        return numeros;
    }

    /**
     * Any status other than 1 or 2, 0 included, gets the available colour. Each default comes from
     * the colour resources when nothing is stored under the key.
     */
    public final int corStatus(int status) {
        if (status == 1) {
            return preferencias.getInt("COR_RESERVADO", context.getResources().getColor(R.color.reservado));
        }
        if (status == 2) {
            return preferencias.getInt("COR_PAGO", context.getResources().getColor(R.color.pago));
        }
        return preferencias.getInt("COR_DISPONIVEL", context.getResources().getColor(R.color.disponivel));
    }

    @Override
    public final int getItemCount() {
        return filtradas.size();
    }

    @Override
    public final CotaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CotaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cota, parent, false));
    }

    @Override
    public final void onBindViewHolder(CotaViewHolder holder, int position) {
        Cota cota = filtradas.get(position);
        holder.numero.setText(cota.numeroFormatado.isEmpty() ? cota.numero : cota.numeroFormatado);
        // indiceSorteado is compared with the position in the filtered list. The highlighted cell
        // is painted in the naodisponivel colour instead of its status colour.
        boolean destaque = cota.selecionada || (GridNumerosActivity.sorteando && position == GridNumerosActivity.indiceSorteado);
        holder.card.setCardBackgroundColor(destaque ? context.getResources().getColor(R.color.naodisponivel) : corStatus(cota.status));
        // A recycled holder may carry a card disabled by an earlier tap, so every bind enables it
        // again.
        holder.card.setEnabled(true);
        holder.card.setOnClickListener(v -> {
            // Read when the card is tapped, because the cell may have moved since it was bound.
            int pos = holder.getAdapterPosition();
            if (GridNumerosActivity.modoSelecaoMultipla) {
                cota.selecionada = !cota.selecionada;
                // Counted after the toggle, so the label, its visibility and the button all
                // reflect this tap.
                int qtd = cotasSelecionadas().size();
                GridNumerosActivity.tvQtdSelecionada.setText("Selecionada(s): " + qtd);
                GridNumerosActivity.tvQtdSelecionada.setVisibility(qtd > 0 ? View.VISIBLE : View.GONE);
                listener.mostrarBotaoMulti(qtd > 0);
                notifyItemChanged(pos);
            } else {
                // The screen enables the card again once its dialog is open.
                holder.card.setEnabled(false);
            }
            // Called in both modes, after any toggle. The filtered list is passed so that pos
            // indexes the list the screen receives.
            listener.selecionarCota(pos, filtradas, holder.card);
        });
    }

    public static final class CotaViewHolder extends RecyclerView.ViewHolder {
        public final CardView card;
        public final TextView numero;

        public CotaViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.cardCota);
            numero = itemView.findViewById(R.id.tvCota);
        }
    }
}
