/*
 * Login screen that looks up an Instagram username as it is typed and moves to HomeActivity
 * through openHome once userId is non-empty and the button is pressed. Each edit cancels the
 * pending lookup, clears userId and schedules debounceTask two seconds later; that task checks
 * connectivity and calls fetchProfile, whose Volley response goes to LoginProfileCallback and
 * errors to LoginResetCallback. After a press, a visible progress bar counts as a lookup in
 * progress and makes attemptLogin wait. A username saved in the salvarLoginAtual preferences is
 * restored on start and looked up at once behind a waiting dialog.
 */
package br.com.obroria.sortear.rafflegram;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.obroria.sortear.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.android.volley.toolbox.JsonObjectRequest;

import app.ui.LoginProfileCallback;
import app.ui.LoginResetCallback;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {

    public SharedPreferences prefs;

    public String profileUrl;
    public String userId = "";
    public String username;
    public String typedUsername = "";

    public ImageView notExistIcon,privateIcon,lockIcon;
    public TextView fullNameText,privateText,notExistText;

    public Button loginButton;
    public ProgressBar progressBar;

    /**
     * loginRequested is set by a button press; dialogShownBeforeLogin tells openHome whether the
     * waiting dialog is showing and is cleared again on each non-empty edit.
     */
    public Boolean loginRequested = false, dialogShownBeforeLogin = false;

    public AlertDialog dialog;

    public CircleImageView profileImage;

    public EditText usernameText;

    public String profilePicUrl, fullName, followers, following;
//Sistema do contador
    public final long debounceDelay = 2000; // 2s
    public long lastInputTime = 0;
    /**
     * Created while the activity is built on the main thread, so the debounce task runs there and
     * may touch views.
     */
    public final Handler handler = new Handler();
    public final Runnable debounceTask = new Runnable() {
        @Override
        public void run() {
                // Proceeds only if at least 1.5 s have passed since the last keystroke (the 2000
                // ms delay minus a 500 ms margin). Example: a key at t=10000 posts this for about
                // 12000, and 12000 > 11500, so the lookup goes ahead.
                if (System.currentTimeMillis() > lastInputTime + debounceDelay - 500) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if ((activeNetwork != null) && activeNetwork.isConnected()) {
                        fetchProfile();
                    } else {
                        showWifiDialog();
                        // With no connection the spinner shown while typing is hidden here, since
                        // no lookup is started.
                        LoginActivity.this.progressBar.setVisibility(View.GONE);
                    }
                }
            }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        profileImage = (CircleImageView) findViewById(R.id.tvUsuario);
        usernameText = (EditText) findViewById(R.id.nomeUser);
        loginButton = (Button) findViewById(R.id.btnEntrar);
        fullNameText = (TextView) findViewById(R.id.nomeCompleto);
        lockIcon = (ImageView) findViewById(R.id.lockLogin);
        privateText = (TextView) findViewById(R.id.privado1);
        privateIcon = (ImageView) findViewById(R.id.privado2);
        notExistText = (TextView) findViewById(R.id.naoexiste1);
        notExistIcon = (ImageView) findViewById(R.id.naoexiste2);

        progressBar = (ProgressBar) findViewById(R.id.ProgressBar_perfil);
        progressBar.setVisibility(View.GONE);

        prefs = getSharedPreferences("salvarLoginAtual",MODE_PRIVATE);

        String nomeSalvo = prefs.getString("nomedousuario", "");

        // Set before the TextWatcher is attached, so restoring the name schedules no debounced
        // lookup; the attemptLogin call at the end of onCreate handles it instead.
        usernameText.setText(nomeSalvo);

        privateText.setVisibility(View.GONE);
        privateIcon.setVisibility(View.GONE);
        notExistText.setVisibility(View.GONE);
        notExistIcon.setVisibility(View.GONE);
        lockIcon.setVisibility(View.GONE);
        loginButton.setEnabled(true);

        usernameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Cancelling first leaves at most one pending lookup, the one posted after the
                    // latest edit.
                    handler.removeCallbacks(debounceTask);
                    // Clearing the id makes a button press after an edit wait for a new lookup
                    // instead of opening Home with the previous profile.
                    userId = "";
                    lockIcon.setVisibility(View.GONE);
                    loginButton.setEnabled(true);
                    profileImage.setImageDrawable(getDrawable(R.drawable.semperfil));
                // An emptied field also forgets the saved name and hides every status indicator.
                if (s.length() == 0) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("nomedousuario","");
                    editor.commit();
                    fullNameText.setText("");
                    progressBar.setVisibility(View.GONE);
                    privateText.setVisibility(View.GONE);
                    privateIcon.setVisibility(View.GONE);
                    notExistText.setVisibility(View.GONE);
                    notExistIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    dialogShownBeforeLogin = false;
                    // Shown as soon as text exists, before the delayed lookup starts, so a press
                    // in the meantime returns early in attemptLogin.
                    progressBar.setVisibility(View.VISIBLE);
                    lastInputTime = System.currentTimeMillis();
                        handler.postDelayed(debounceTask, debounceDelay);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only gets an error mark; attemptLogin still runs, and with empty
                // text and no pending lookup showLoadingDialog does nothing.
                if (usernameText.getText().toString().isEmpty()) {
                    usernameText.setError(getText(R.string.info_obrigatorio));
                }
                View view = LoginActivity.this.getCurrentFocus();
                if (view != null) {
                    ((InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                loginRequested = true;
                attemptLogin();
            }
        });

        // Runs with loginRequested false, so it goes straight to showLoadingDialog, which looks up
        // a restored name or does nothing when the field is empty.
        attemptLogin();

    }

    public final void attemptLogin() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if ((activeNetwork != null) && activeNetwork.isConnected()) {
            if (loginRequested) {
                // A non-empty userId is taken as a known profile for the current text, since every
                // edit resets it to empty.
                if (!userId.equals("")) {
                    openHome();
                    return;
                }

                if (progressBar.getVisibility() != View.GONE) {
                    return; // Ainda está carregando
                }
            }
            // Reached on the automatic first call, or on a press with no known id and no lookup in
            // progress; either way it starts a new lookup.
            showLoadingDialog();
        } else {
            showWifiDialog();
        }
    }

    public final void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.info_dialogwifi, null);
        builder.setView(view);
        dialog = builder.create();
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button okButton = (Button) view.findViewById(R.id.btn_blz);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Touching outside does not close it; the OK button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public final void showLoadingDialog() {
        // Empty text means no lookup and no dialog.
        typedUsername = usernameText.getText().toString();
        if (!typedUsername.equals("")) {
            fetchProfile();
            // Marks that dialog now holds the waiting dialog, so openHome dismisses it after
            // leaving.
            dialogShownBeforeLogin = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.my_dialogauto, null);
            builder.setView(view);
            dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button cancelarLogin = (Button) view.findViewById(R.id.cancelarLogin);
            cancelarLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    public final void fetchProfile() {
        // Hides the keyboard, when a view has focus, before the lookup.
        View view = LoginActivity.this.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        typedUsername = usernameText.getText().toString();
        profileUrl = AppController.baseUrl + "/" + typedUsername + "/?__a=1";
        LoginProfileCallback profileCallback = new LoginProfileCallback(this);
        LoginResetCallback resetCallback = new LoginResetCallback(this);
        JsonObjectRequest networkRequest = new JsonObjectRequest(profileUrl, profileCallback, resetCallback);
        // Stays visible until something hides it; after a button press attemptLogin treats a
        // visible bar as a lookup in progress.
        progressBar.setVisibility(View.VISIBLE);
        AppController appController;
        synchronized (AppController.class) {
            appController = AppController.instance;
        }
        appController.addToRequestQueue(networkRequest);
    }

    public final void openHome() {
        SharedPreferences.Editor editor = prefs.edit();
        // Saving typedUsername lets the next start restore it into the field and look it up again.
        editor.putString("nomedousuario",typedUsername);
        editor.commit();
        // Extras use the keys HomeActivity reads in onCreate; starting from the application
        // context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ID",userId);
        intent.putExtra("foto",profilePicUrl);
        intent.putExtra("nome",fullName);
        intent.putExtra("username",username);
        intent.putExtra("seguidores",followers);
        intent.putExtra("seguindo",following);
        getApplicationContext().startActivity(intent);
        finish();

        // dialog may hold a wifi dialog or nothing when no waiting dialog was shown, so it is
        // dismissed only when the flag says the waiting dialog is up.
        if (dialogShownBeforeLogin) {
            dialog.dismiss();
        }

    }

    public void helpLogin(View view) {
        Intent intent = new Intent(getApplicationContext(),HelpActivity.class);
        startActivity(intent);
    }



}
