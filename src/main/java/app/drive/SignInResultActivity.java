/*
 * Handles activity results. For request code 1010 it reads the signed-in Google account from the
 * result intent, then passes the account to onSignInSuccess or the ApiException to onSignInError;
 * subclasses supply both callbacks.
 */
package app.drive;

import android.content.Intent;

import base.BaseActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

public abstract class SignInResultActivity extends BaseActivity {
    public abstract void onSignInSuccess(GoogleSignInAccount account);

    public abstract void onSignInError(ApiException exception);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The superclass runs first, so its handling of any request code is kept; this class
        // handles only 1010.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1010) {
            try {
                // a missing or failed result throws the mapped ApiException, which is routed to
                // onSignInError.
                GoogleSignInAccount signedInAccount = GoogleSignIn.getSignedInAccountFromIntent(intent).getResult(ApiException.class);
                this.onSignInSuccess(signedInAccount);
            } catch (ApiException e) {
                this.onSignInError(e);
            }
        }
    }
}
