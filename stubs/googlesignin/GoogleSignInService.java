/*
 * A stand-in for the Google sign-in service of Play services (its account chooser and its OAuth token source), which
 * this machine does not have. The served play-services-auth library builds the sign-in options and the sign-in
 * intent, keeps the last signed-in account and signs out; the screen that the intent opens and GoogleAuthUtil's
 * token need Play services. signIn answers the sign-in intent as that screen does when the user picks an account: the
 * account becomes the library's last signed-in account, with the scopes the options ask for, and comes back in the
 * result. Credential is the Drive client's credential: its token is given only for the last signed-in account, when
 * that account was granted the credential's scopes; the Drive replacement (stubs/googledrive) keeps files per token.
 */
package googlesignin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public final class GoogleSignInService {
    private GoogleSignInService() {
    }

    /**
     * The user picks this account on the sign-in screen: it is stored as the library's signed-in account (the
     * library's own factory and store, as its sign-in screen uses them) and the result intent carries it.
     */
    public static Intent signIn(Context context, GoogleSignInOptions options, String email, String displayName) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(email, null, email, displayName, null, null, null,
                System.currentTimeMillis() / 1000 + 3600, email, new HashSet<>(options.getScopes()));
        zbn.zbc(context).zbe(options, account);
        return new Intent().putExtra("googleSignInAccount", account);
    }

    public static final class Credential extends GoogleAccountCredential {
        private final List<Scope> scopes = new ArrayList<>();

        public Credential(Context context, Collection<String> scopes) {
            super(context, "oauth2:" + String.join(" ", scopes));
            for (String scope : scopes) {
                this.scopes.add(new Scope(scope));
            }
        }

        @Override
        public String getToken() throws GoogleAuthException {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
            if (account == null || !account.getEmail().equals(getSelectedAccountName())
                    || !GoogleSignIn.hasPermissions(account, scopes.toArray(new Scope[0]))) {
                // A plain GoogleAuthException carries no intent for asking the user, where
                // GoogleAuthUtil throws UserRecoverableAuthException when consent is missing.
                throw new GoogleAuthException("NeedPermission");
            }
            // The token is built from the email alone, so it never changes or expires, where
            // GoogleAuthUtil gives a short-lived OAuth access token.
            return "standin." + account.getEmail();
        }
    }
}
