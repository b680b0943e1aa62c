/*
 * Base activity that runs Google sign-in with the drive.appdata scope. On success it builds an
 * authenticated Drive client for the chosen account and passes it, with the account's display
 * name, email and photo, to the subclass through connectDrive. startSignIn launches the sign-in
 * intent under request code 1010, which SignInResultActivity matches before calling back into
 * onSignInSuccess or onSignInError here. Errors are passed on to handleSignInError.
 */
package app.drive;

import android.net.Uri;

import br.com.obroria.sortear.R;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.util.Collections;

import googlesignin.GoogleSignInService;

public abstract class DriveSignInActivity extends SignInResultActivity {

    /**
     * Root URL of the Drive REST calls. A run on this machine points it at the local replacement
     * (stubs/googledrive/DriveServer) with -Ddrive.url=http://localhost:PORT/.
     */
    public static String driveRootUrl = System.getProperty("drive.url", Drive.DEFAULT_ROOT_URL);

    public abstract void connectDrive(Drive client, String displayName, String email, Uri photoUrl);

    public final GoogleSignInOptions buildSignInOptions() {
        // This scope only grants the app's own hidden folder, which is the space the Drive calls
        // use. The credential built in onSignInSuccess lists the same scope.
        Scope driveScope = new Scope("https://www.googleapis.com/auth/drive.appdata");
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(driveScope)
                .build();
    }

    public abstract void handleSignInError(ApiException exception);

    @Override
    public final void onSignInError(ApiException exception) {
        handleSignInError(exception);
    }

    @Override
    public final void onSignInSuccess(GoogleSignInAccount googleSignInAccount) {
        GoogleAccountCredential credential = new GoogleSignInService.Credential(this,
                Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
        // without an account, the credential has no account name.
        credential.setSelectedAccount(googleSignInAccount.getAccount());
        // The client uses whatever base URL driveRootUrl holds when sign-in completes, and the app
        // name comes from the string resource.
        Drive driveService = new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                .setApplicationName(getString(R.string.app_name))
                .setRootUrl(driveRootUrl)
                .build();
        connectDrive(driveService, googleSignInAccount.getDisplayName(), googleSignInAccount.getEmail(), googleSignInAccount.getPhotoUrl());
    }

    public final void startSignIn() {
        GoogleSignInOptions options = buildSignInOptions();
        // 1010 must equal the code checked in SignInResultActivity.onActivityResult; a result
        // under any other code is not treated as a sign-in result.
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), 1010);
    }
}
