/*
 * Home screen for the logged-in profile: it shows the photo and name handed over by LoginActivity
 * and queues a Volley request for the user's feed, whose JSON goes to HomeProfileCallback. The
 * load-more button builds a second request for the next page from the same user id plus endCursor,
 * routed to HomeCommentsCallback. Both requests go through the shared queue held by AppController.
 * Logging out clears the remembered username and returns to LoginActivity.
 */
package br.com.obroria.sortear.rafflegram;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obroria.sortear.R;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import com.android.volley.toolbox.JsonObjectRequest;

import app.ui.EmptyCallback;
import app.ui.HomeCommentsCallback;
import app.ui.HomeEmptyCallback;
import app.ui.HomeProfileCallback;

import app.backup.PreferencesStore;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {

    public SharedPreferences prefs;

    public final ArrayList items = new ArrayList();

    public String feedUrl;
    public String photoUrl;

    public CircleImageView profileImage;
    public TextView nameText, postsText, followersText, followingText;

    public LinearLayout infoLayout;

    public String userId, fullName, username, followers, following;

    /**
     * endCursor is read only when the button is clicked, so the URL uses whatever the field holds
     * at that moment; a null field is concatenated as the text null.
     */
    public String nextPageUrl, endCursor;

    public ExtendedFloatingActionButton loadMoreButton;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        new PreferencesStore(getSharedPreferences("configGerais",MODE_PRIVATE));

        prefs = getSharedPreferences("salvarLoginAtual",MODE_PRIVATE);

        profileImage = (CircleImageView) findViewById(R.id.tvUsuarioHome);
        nameText = (TextView) findViewById(R.id.nomeAtual);
        postsText = (TextView) findViewById(R.id.publicacaoTV);
        followersText = (TextView) findViewById(R.id.seguidoresTV);
        followingText = (TextView) findViewById(R.id.seguindoTV);
        infoLayout = (LinearLayout) findViewById(R.id.layoutInfo);
        loadMoreButton = (ExtendedFloatingActionButton) findViewById(R.id.carregarMais);

        Intent intent = getIntent();
        // Keys match those put by LoginActivity.openHome; getExtras() is assumed to be non-null.
        userId = intent.getExtras().getString("ID");
        photoUrl = intent.getExtras().getString("foto");
        fullName = intent.getExtras().getString("nome");
        username = intent.getExtras().getString("username");
        followers = intent.getExtras().getString("seguidores");
        following = intent.getExtras().getString("seguindo");

        // Example with userId 123: baseUrl +
        // /graphql/query/?query_id=17888483320059182&variables={"id":"123","first":50}. The
        // variables JSON is concatenated unencoded, with the id placed directly between quotes.
        feedUrl = AppController.baseUrl + "/graphql/query/?query_id=17888483320059182&variables={\"id\":\""+userId+"\",\"first\":50}";

        Animation animation=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.top_animation);
        infoLayout.setAnimation(animation);

        HomeProfileCallback homeProfileCallback = new HomeProfileCallback(this);
        HomeEmptyCallback callback = new HomeEmptyCallback();
        // With no request body this constructor sends a GET; HomeProfileCallback receives the
        // parsed response and HomeEmptyCallback any error.
        JsonObjectRequest networkRequest = new JsonObjectRequest(feedUrl,homeProfileCallback,callback);

        AppController appController;
        // Reads the application object stored by AppController.onCreate; addToRequestQueue creates
        // the Volley queue on its first use.
        synchronized (AppController.class) {
            appController = AppController.instance;
        }
        appController.addToRequestQueue(networkRequest);

        Glide.with(this).load(photoUrl).into(profileImage);
        nameText.setText(fullName);

        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same query as feedUrl with an after field added; with userId 123 and endCursor
                // abc the variables become {"id":"123","first":50,"after":"abc"}.
                nextPageUrl = AppController.baseUrl + "/graphql/query/?query_id=17888483320059182&variables={\"id\":\""+userId+"\",\"first\":50,\"after\":\""+endCursor+"\"}";
                HomeCommentsCallback commentsCallback = new HomeCommentsCallback(HomeActivity.this);
                EmptyCallback callback = new EmptyCallback();
                JsonObjectRequest request = new JsonObjectRequest(nextPageUrl, commentsCallback, callback);
                AppController appController;
                synchronized (AppController.class) {
                    appController = AppController.instance;
                }
                appController.addToRequestQueue(request);
            }
        });

    }

    /**
     * Writes an empty saved name with commit(), which finishes before returning, so the
     * LoginActivity started next restores an empty field and its first attemptLogin fetches
     * nothing.
     */
    public void sairHome(View view) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("nomedousuario","");
        editor.commit();
        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
