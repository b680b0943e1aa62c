/*
 * Shows the chosen post and its owner, lets the user tick two raffle options, and passes
 * everything on to SorteioActivity. The four incoming extras (profile picture, username, strRef,
 * display image URL) are stored in fields in onCreate and read again by the click handlers, so
 * they are set before either button can act. Tapping the post image opens VisualraffleActivity for
 * a full-size view instead of moving on.
 */
package br.com.obroria.sortear.rafflegram;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obroria.sortear.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;

import androidx.appcompat.app.AppCompatActivity;

public class CriteriosActivity extends AppCompatActivity {

    public ImageView postImage;
    public CircleImageView userImage;
    public TextView userIdText;
    public String profilePicUrlHd, username, shortcode, imageDisplayUrl, removeOwnUserFlag, noRepeatUserFlag;
    public CheckBox removeOwnUserCheckBox, noRepeatUserCheckBox;
    public ImageView publicImage;
    public Button loadButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criterios);

        postImage = findViewById(R.id.idPublicacao_criterios);
        userImage = findViewById(R.id.user_criterios);
        userIdText = findViewById(R.id.idUsuario_criterios);
        removeOwnUserCheckBox = findViewById(R.id.remover_meu_usuario);
        noRepeatUserCheckBox = findViewById(R.id.nao_repetir_user);
        publicImage = findViewById(R.id.imagemPublic_criterios);
        loadButton = findViewById(R.id.carregar_criterios);

        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so this screen must be started with an extras
        // bundle; a key that is absent just leaves its field null.
        profilePicUrlHd = intent.getExtras().getString("profile_pic_url_hd");
        username = intent.getExtras().getString("username");
        shortcode = intent.getExtras().getString("strRef");
        imageDisplayUrl = intent.getExtras().getString("imgDisplay_url");

        Glide.with(this).load(imageDisplayUrl).into(postImage);
        Glide.with(this).load(profilePicUrlHd).into(userImage);

        userIdText.setText("@" + username);

        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unchecked = false / checked = true
                if (removeOwnUserCheckBox.isChecked()) {
                    removeOwnUserFlag = "true";
                } else {
                    removeOwnUserFlag = "false";
                }
                if (noRepeatUserCheckBox.isChecked()) {
                    noRepeatUserFlag = "true";
                } else {
                    noRepeatUserFlag = "false";
                }
                // Forwards the four original extras under the same keys they arrived with, plus
                // the two flags; finish() then removes this screen so Back from the raffle does
                // not return here.
                Intent intent = new Intent(getApplicationContext(), SorteioActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("profile_pic_url_hd", profilePicUrlHd);
                intent.putExtra("username", username);
                intent.putExtra("strRef", shortcode);
                intent.putExtra("imgDisplay_url", imageDisplayUrl);
                intent.putExtra("remover_meu_usuario", removeOwnUserFlag);
                intent.putExtra("nao_repetir_user", noRepeatUserFlag);
                startActivity(intent);
                // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                // added above.
                finish();
            }
        });

        publicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VisualraffleActivity reads the URL back from the linkPublicacao key.
                Intent intent = new Intent(CriteriosActivity.this, VisualraffleActivity.class);
                intent.putExtra("linkPublicacao", imageDisplayUrl);
                startActivity(intent);
            }
        });
    }
}
