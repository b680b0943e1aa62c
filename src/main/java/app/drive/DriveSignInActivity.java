package app.drive;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import api.ApiCallException;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.measurement.g1_2;

import credentials.OAuthCredential;

import drive.DriveService;

import http.DefaultHttpTransport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import json.DefaultJsonFactory;

import signin.SignInClient;

import signinintent.SignInIntentFactory;

import validation.Checks;

public abstract class DriveSignInActivity extends SignInResultActivity {

    public abstract void connectDrive(DriveService client, String str, String str2, Uri uri);

    /**
     * builds on the default options and adds the appdata scope required by the Drive calls.
     */
    public final GoogleSignInOptions buildSignInOptions() {
        Scope driveScope = new Scope("https://www.googleapis.com/auth/drive.appdata", 1);
        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.I;
        HashSet hashSet = new HashSet();
        HashMap hashMap = new HashMap();
        Checks.checkNotNull(googleSignInOptions);
        HashSet scopes = new HashSet(googleSignInOptions.z);
        boolean serverAuthCodeRequested = googleSignInOptions.C;
        boolean forceRefreshToken = googleSignInOptions.D;
        boolean idTokenRequested = googleSignInOptions.B;
        String serverClientId = googleSignInOptions.E;
        Account account = googleSignInOptions.A;
        String hostedDomain = googleSignInOptions.F;
        HashMap extensions = GoogleSignInOptions.x(googleSignInOptions.G);
        String sessionId = googleSignInOptions.H;
        scopes.add(GoogleSignInOptions.J);
        Scope[] extraScopes = new Scope[0];
        scopes.add(driveScope);
        scopes.addAll(Arrays.asList(extraScopes));
        // L is dropped whenever M is also present.
        if (scopes.contains(GoogleSignInOptions.M)) {
            Scope scope = GoogleSignInOptions.L;
            if (scopes.contains(scope)) {
                scopes.remove(scope);
            }
        }
        // scopes always holds at least driveScope here, so this reduces to idTokenRequested.
        if (idTokenRequested && (account == null || !scopes.isEmpty())) {
            scopes.add(GoogleSignInOptions.K);
        }
        return new GoogleSignInOptions(3, new ArrayList(scopes), account, idTokenRequested, serverAuthCodeRequested, forceRefreshToken, serverClientId, hostedDomain, extensions, sessionId);
    }

    public abstract void handleSignInError(ApiCallException exception);

    @Override
    public final void onSignInError(ApiCallException exception) {
        handleSignInError(exception);
    }

    @Override
    public final void onSignInSuccess(GoogleSignInAccount googleSignInAccount) {
        ArrayList arrayList = new ArrayList();
        arrayList.add("https://www.googleapis.com/auth/drive.appdata");
        g1_2.f(arrayList.iterator().hasNext());
        StringBuilder sb = new StringBuilder("oauth2: ");
        String separator = String.valueOf(' ');
        Iterator iterator = arrayList.iterator();
        StringBuilder joinedScopes = new StringBuilder();
        // junta os escopos separados por espaço
        try {
            if (iterator.hasNext()) {
                while (true) {
                    Object scope = iterator.next();
                    Objects.requireNonNull(scope);
                    ((Appendable) joinedScopes).append(scope instanceof CharSequence ? (CharSequence) scope : scope.toString());
                    if (!iterator.hasNext()) {
                        break;
                    }
                    ((Appendable) joinedScopes).append((CharSequence) separator);
                }
            }
        } catch (IOException e) {
            // StringBuilder never throws IOException, so this is reached only if Appendable is
            // implemented differently.
            throw new AssertionError(e);
        }
        OAuthCredential credential = new OAuthCredential(this, sb.append(joinedScopes.toString()).toString());
        // without an account name, accountName stays null.
        Account account = googleSignInAccount.B == null ? null : new Account(googleSignInAccount.B, "com.google");
        credential.accountName = account != null ? account.name : null;
        DriveService.Builder builder = new DriveService.Builder(new DefaultHttpTransport(), new DefaultJsonFactory(), credential);
        builder.applicationName = getString(R.string.app_name);
        DriveService driveService = new DriveService(builder);
        connectDrive(driveService, googleSignInAccount.C, googleSignInAccount.B, googleSignInAccount.D);
    }

    public final void startSignIn() {
        GoogleSignInOptions options = buildSignInOptions();
        // this cast requires the concrete activity to be a BeltaviaActivity, or a ClassCastException
        // follows.
        SignInClient client = new SignInClient((BeltaviaActivity) this, options);
        int implementation = client.getImplementation();
        // an implementation of 3 gives the fallback action and 4 the plain intent. Any other value
        // except 0 gets the NO_IMPL action, while 0 throws a NullPointerException.
        int e = implementation - 1;
        if (implementation == 0) {
            throw null;
        }
        Context context = client.context;
        Intent intent;
        if (e != 2) {
            if (e != 3) {
                Object[] objArr = new Object[0];
                SignInIntentFactory.logger.debug("getNoImplementationSignInIntent()", objArr);
                intent = SignInIntentFactory.create(context, (GoogleSignInOptions) client.options);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
            } else {
                intent = SignInIntentFactory.create(context, (GoogleSignInOptions) client.options);
            }
        } else {
            Object[] objArr2 = new Object[0];
            SignInIntentFactory.logger.debug("getFallbackSignInIntent()", objArr2);
            intent = SignInIntentFactory.create(context, (GoogleSignInOptions) client.options);
            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        }
        // 1010 must match the request code checked in SignInResultActivity.onActivityResult.
        startActivityForResult(intent, 1010);
    }
}
