/*
 * Lists the device's phone contacts with a live search filter. onCreate sets up the ad banner,
 * list and search field. It then loads contacts at once if READ_CONTACTS is already granted, and
 * otherwise asks PermissionHelper to request it. onRequestPermissionsResult loads contacts for
 * each granted result and, for a denial, shows a non-cancellable dialog whose button uses
 * FinishOnClickListener. loadContacts reads phone rows sorted by name, strips spaces, drops
 * repeated numbers and attaches a ContactsAdapter; typing in the search field passes the text to
 * that adapter's filter.
 */
package br.com.obroria.sortear.beltavia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;

import app.adapter.ContactsAdapter;
import app.backup.BackupHelper;
import app.backup.PermissionHelper;
import app.listener2.FinishOnClickListener;
import app.model.Contact;
import androidx.core.content.ContextCompat;
import br.com.obroria.sortear.R;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class ContatosActivity extends AppCompatActivity {

    /**
     * These columns come from the phone-number table, so a contact with two numbers yields two
     * rows.
     */
    public static final String[] PROJECTION = {
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    public final String[] permissions = {
        Manifest.permission.READ_CONTACTS
    };
    /**
     * Filled by loadContacts; nothing here clears it.
     */
    public final ArrayList<Contact> contacts = new ArrayList<>();
    public BackupHelper settings;
    public AdView adBanner;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ContactsAdapter adapter;

    public final void loadContacts()
    {
        Cursor cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION,
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        );
        if (cursor != null) {
            try {
                // Holds numbers already added, so only the first row with a given number is kept.
                // Because rows are sorted by name, that is the alphabetically first contact.
                HashSet<String> normalizedPhones = new HashSet<>();
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    String phone = cursor.getString(phoneIndex);
                    // Only spaces are removed. "(11) 9999" and "(11)9999" therefore merge, but
                    // "11-9999" stays a separate entry.
                    phone = phone.replace(" ", "");
                    if (!normalizedPhones.contains(phone)) {
                        contacts.add(new Contact(name, phone));
                        normalizedPhones.add(phone);
                    }
                }
                progressBar.setVisibility(contacts.size() == 0 ? View.VISIBLE : View.GONE);
            } finally {
                cursor.close();
                // The progress bar is hidden in every case once the cursor is closed.
                progressBar.setVisibility(View.GONE);
            }

            // The adapter is built only after the cursor has been read, over the deduplicated
            // list.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new ContactsAdapter(this, contacts);

            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contatos);

        settings = new BackupHelper(this);
        adBanner = findViewById(R.id.AVBanner_Contatos);
        adBanner.setVisibility(settings.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        if (!settings.isWeeklyAdsRemoved()) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            AdRequest adRequest = requestBuilder.build();
            adBanner.loadAd(adRequest);
        }

        progressBar = findViewById(R.id.progressContatos);
        recyclerView = findViewById(R.id.RVContato);
        EditText searchField = findViewById(R.id.buscarContato);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every edit passes the full current text to the adapter's filter.
                adapter.filter.filter(charSequence);
            }
        });

        // Check permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestMissingPermissions(this, permissions);
        } else {
            loadContacts();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each entry in grantResults is handled on its own: a denial shows the dialog, and a grant
        // loads the contacts.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permissão negada");
                builder.setMessage("Para utilizar o app é necessário aceitar as permissões");
                builder.setCancelable(false);
                builder.setPositiveButton("Confirmar", new FinishOnClickListener(this));
                builder.create().show();
            } else {
                loadContacts();
            }
        }
    }
}
