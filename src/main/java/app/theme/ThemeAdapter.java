/*
 * Lists the available themes as clickable cards, each showing a name and an image loaded with
 * Glide. Every bind gives the card a new ThemeClickListener that holds this adapter, the bound
 * position and the Tema. That listener reaches the activity through the listener field, so the
 * click behaviour depends on what is passed in here.
 */
package app.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.themes.model.Tema;
import app.model.ThemeCallback;

import br.com.obroria.sortear.R;

import com.bumptech.glide.Glide;

import java.util.List;

public final class ThemeAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List<Tema> themes;

    /**
     * ThemeClickListener casts this to TemasActivity, so any other implementation throws on the
     * first click.
     */
    public final ThemeCallback listener;

    public ThemeAdapter(Context context, List<Tema> themes, ThemeCallback listener) {
        super();
        this.context = context;
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.card_tema, recyclerView, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint({"RecyclerView"}) int position) {
        ThemeViewHolder themeViewHolder = (ThemeViewHolder)viewHolder;
        Tema tema = this.themes.get(position);
        themeViewHolder.name.setText(tema.name);
        // No placeholder is set, so a recycled card can show the previous image until this load
        // completes.
        Glide.with(this.context).load(tema.image).into(themeViewHolder.image);
        // The position is captured at bind time; ThemeClickListener uses it as an index into the
        // repository's theme list, so both lists must keep the same order.
        themeViewHolder.card.setOnClickListener(new ThemeClickListener(this, position, tema));
    }

    @Override
    public final int getItemCount() {
        // A null or empty list both give zero cards.
        return (this.themes == null || this.themes.isEmpty()) ? 0 : this.themes.size();
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder {
        public final CardView card;

        public final TextView name;

        public final ImageView image;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.card = itemView.findViewById(R.id.cvItemTema);
            this.image = itemView.findViewById(R.id.imgTema);
            this.name = itemView.findViewById(R.id.txtNomeTema);
        }
    }
}
