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
    public void onResponse(Object obj) {
        try {
            // Hidden first, so the spinner is gone even if parsing below throws.
            activity.progressBar.setVisibility(View.GONE);
            JSONObject jSONObject = ((JSONObject) obj).getJSONObject("graphql").getJSONObject("user");
            activity.followers = jSONObject.getJSONObject("edge_followed_by").getString("count");
            activity.following = jSONObject.getJSONObject("edge_follow").getString("count");
            activity.profilePicUrl = jSONObject.getString("profile_pic_url_hd");
            activity.fullName = jSONObject.getString("full_name");
            activity.username = jSONObject.getString("username");
            // obj is reused to hold the id. It is copied to userId only after the image load and
            // name are set.
            obj = jSONObject.getString("id");
            String string = jSONObject.getString("is_private");
            jSONObject.getJSONObject("edge_followed_by").getString("count");
            Glide.with(activity).load(activity.profilePicUrl)
                    .into(activity.profileImage);
            activity.fullNameText.setText(activity.fullName);
            activity.userId = (String) obj;
            String str = "true";
            // 8 is View.GONE and 0 is View.VISIBLE. The first branch disables login and shows the
            // private and lock widgets; the else branch enables login and hides them all.
            if (string.equals(str)) {
                activity.loginButton.setEnabled(false);
                activity.notExistText.setVisibility(8);
                activity.notExistIcon.setVisibility(8);
                activity.privateText.setVisibility(0);
                activity.privateIcon.setVisibility(0);
                activity.lockIcon.setVisibility(0);
            } else {
                activity.loginButton.setEnabled(true);
                activity.privateText.setVisibility(8);
                activity.privateIcon.setVisibility(8);
                activity.notExistText.setVisibility(8);
                activity.notExistIcon.setVisibility(8);
                activity.lockIcon.setVisibility(8);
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
