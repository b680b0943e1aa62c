package app.ui;

import android.view.View;

import br.com.obroria.sortear.rafflegram.LoginActivity;

import com.android.volley.Response;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginProfileCallback implements Response.Listener {
    public final LoginActivity activity;

    /**
     * Fills the login screen from a graphql user object and toggles the login button and status
     * widgets.
     */
    public void onResponse(Object response) {
        try {
            // Hidden first, so the spinner is gone even if parsing below throws.
            activity.progressBar.setVisibility(View.GONE);
            JSONObject user = ((JSONObject) response).getJSONObject("graphql").getJSONObject("user");
            activity.followers = user.getJSONObject("edge_followed_by").getString("count");
            activity.following = user.getJSONObject("edge_follow").getString("count");
            activity.profilePicUrl = user.getString("profile_pic_url_hd");
            activity.fullName = user.getString("full_name");
            activity.username = user.getString("username");
            // response is reused to hold the id. It is copied to userId only after the image load
            // and name are set.
            response = user.getString("id");
            String isPrivate = user.getString("is_private");
            Glide.with(activity).load(activity.profilePicUrl)
                    .into(activity.profileImage);
            activity.fullNameText.setText(activity.fullName);
            activity.userId = (String) response;
            // The first branch disables login and shows the private and lock widgets; the else
            // branch enables login and hides them all.
            if (isPrivate.equals("true")) {
                activity.loginButton.setEnabled(false);
                activity.notExistText.setVisibility(View.GONE);
                activity.notExistIcon.setVisibility(View.GONE);
                activity.privateText.setVisibility(View.VISIBLE);
                activity.privateIcon.setVisibility(View.VISIBLE);
                activity.lockIcon.setVisibility(View.VISIBLE);
            } else {
                activity.loginButton.setEnabled(true);
                activity.privateText.setVisibility(View.GONE);
                activity.privateIcon.setVisibility(View.GONE);
                activity.notExistText.setVisibility(View.GONE);
                activity.notExistIcon.setVisibility(View.GONE);
                activity.lockIcon.setVisibility(View.GONE);
            }

            // Home opens only if dialogShownBeforeLogin was already set when this response arrives.
            if (activity.dialogShownBeforeLogin) {
                activity.openHome();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LoginProfileCallback(LoginActivity activity) {
        this.activity = activity;
    }
}
