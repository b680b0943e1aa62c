/*
 * A RecyclerView adapter that inflates item_nome for each row and binds the NomeItem at that
 * position into its tvNomeItem text.
 */
package lista;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.nomes.NomeActivity;

import java.util.ArrayList;

/**
 * Shows the NomeItem entries of the list it was given, one row each, in list order.
 */
public final class NomesAdapter extends RecyclerView.Adapter<NomesAdapter.NomeViewHolder> {
    /**
     * This is the caller's own list, not a copy, so changes show up once the caller notifies the
     * adapter. Every element must be a NomeItem, or binding throws ClassCastException.
     */
    public final ArrayList nomes;
    public final NomeActivity activity;

    public NomesAdapter(ArrayList nomes, NomeActivity activity) {
        this.nomes = nomes;
        this.activity = activity;
    }

    @Override
    public final NomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NomeViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_nome, parent, false));
    }

    @Override
    public final void onBindViewHolder(NomeViewHolder holder, int position) {
        holder.nome.setText(((NomeItem) nomes.get(position)).nome);
    }

    @Override
    public final int getItemCount() {
        // The size is read live, so the row count always follows the shared list's current size.
        return nomes.size();
    }

    public static final class NomeViewHolder extends RecyclerView.ViewHolder {
        public final TextView nome;

        public NomeViewHolder(View itemView) {
            super(itemView);
            this.nome = itemView.findViewById(R.id.tvNomeItem);
        }
    }
}
