/*
 * Volley error handler that resets the login screen. It restores the default profile image and
 * clears the name and userId. It hides the progress bar and private widgets, shows the not-exist
 * and lock widgets, and disables login.
 */
package app.ui;

import android.view.View;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.rafflegram.LoginActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class LoginResetCallback implements Response.ErrorListener {
    public final LoginActivity activity;

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.profileImage.setImageDrawable(activity.getDrawable(R.drawable.semperfil));
        activity.fullNameText.setText("");
        // userId becomes the empty string rather than null, so a value left by an earlier
        // successful lookup is cleared.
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
