package app.ui;

import android.view.View;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.rafflegram.LoginActivity;

import e4.q_2;

/**
 * Puts the login screen into the not-found state.
 */
public final class LoginResetCallback implements q_2.a_2 {
    public final LoginActivity activity;

    @Override
    public void a() {
        activity.profileImage.setImageDrawable(activity.getDrawable(R.drawable.semperfil));
        // Clears the name and id set by LoginProfileCallback and disables login, so a previous
        // profile cannot be submitted.
        activity.fullNameText.setText("");
        activity.userId = "";
        activity.progressBar.setVisibility(View.GONE);
        activity.privateText.setVisibility(View.GONE);
        activity.privateIcon.setVisibility(View.GONE);
        activity.notExistText.setVisibility(View.VISIBLE);
        activity.notExistIcon.setVisibility(View.VISIBLE);
        activity.lockIcon.setVisibility(View.VISIBLE);
        activity.loginButton.setEnabled(false);
    }

    public LoginResetCallback(LoginActivity activity) {
        this.activity = activity;
    }
}
