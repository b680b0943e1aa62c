/*
 * Lists contacts and acts as a picker for the activity it was given. The filter builds a new list
 * of matches from the full contacts list, and publishResults swaps that list into shown, which
 * counting and binding read. The full list is never changed, so clearing the query brings every
 * contact back. A tap packs the contact into the result intent and finishes the activity, so a
 * caller receives it only when the activity was started for a result.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import app.model.Contact;
import br.com.obroria.sortear.R;

/**
 * Phone contacts with a search filter on name and number. A tap returns "nome" and "numero" to the
 * screen that started the activity and closes it.
 */
public final class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    public final Activity activity;
    public final ArrayList<Contact> contacts;
    /**
     * Starts as the very same list as contacts and is replaced by each filter run, never edited in
     * place.
     */
    public ArrayList<Contact> shown;

    public final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // Lower-cased with the root locale: "ANA" becomes "ana" and matches the name
            // "Mariana". Digits do not change, so "987" still matches a phone containing it. An
            // empty query is contained in every string, so it keeps all contacts.
            String busca = query.toString().toLowerCase(Locale.ROOT);
            ArrayList<Contact> found = new ArrayList<>();
            for (Contact contact : contacts) {
                if (contact.name.toLowerCase(Locale.ROOT).contains(busca) || contact.phone.contains(busca)) {
                    found.add(contact);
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
            // performFiltering runs on a worker thread and only reads contacts. The new list is
            // assigned here, on the UI thread, followed by a full refresh.
            shown = (ArrayList<Contact>) results.values;
            notifyDataSetChanged();
        }
    };

    public ContactsAdapter(Activity activity, ArrayList<Contact> contacts) {
        this.activity = activity;
        this.contacts = contacts;
        this.shown = contacts;
    }

    @Override
    public final int getItemCount() {
        return shown.size();
    }

    @Override
    public final ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contato, parent, false));
    }

    @Override
    public final void onBindViewHolder(ContactViewHolder holder, int position) {
        Contact contact = shown.get(position);
        holder.name.setText(contact.name);
        holder.phone.setText(contact.phone);
        holder.itemView.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("nome", contact.name);
            data.putExtra("numero", contact.phone);
            // The caller reads RESULT_OK with the "nome" and "numero" extras, and finish closes
            // the list straight after.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        });
    }

    public static final class ContactViewHolder extends RecyclerView.ViewHolder {
        public final TextView name, phone;

        public ContactViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvNomeContato);
            phone = itemView.findViewById(R.id.tvTelefoneContato);
        }
    }
}
