package app.drive;

import android.content.Intent;

import api.ApiCallException;

import base.BaseActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import errors.ExceptionMapper;

import logging.Logger;

import signin.SignInResult;

import signinintent.SignInIntentFactory;

import tasks.TaskFactory;
import tasks.TaskImpl;

public abstract class SignInResultActivity extends BaseActivity {
    public abstract void onSignInSuccess(GoogleSignInAccount account);

    public abstract void onSignInError(ApiCallException exception);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1010 is the request code used by DriveSignInActivity.startSignIn.
        if (requestCode == 1010) {
            Logger logger = SignInIntentFactory.logger;
            SignInResult signInResult;
            TaskImpl result;
            // a missing intent is treated as Status.E.
            if (intent == null) {
                signInResult = new SignInResult(null, Status.E);
            } else {
                Status status = (Status) intent.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount signInAccount = (GoogleSignInAccount) intent.getParcelableExtra("googleSignInAccount");
                // a present account always counts as Status.C, whatever the status extra says.
                if (signInAccount != null) {
                    signInResult = new SignInResult(signInAccount, Status.C);
                } else {
                    Status fallbackStatus = status;
                    if (status == null) {
                        fallbackStatus = Status.E;
                    }

                    signInResult = new SignInResult(null, fallbackStatus);
                }
            }

            Status Status_signInAccount = signInResult.status;
            GoogleSignInAccount signInAccount_signInAccount;
            // success requires both w() on the status and a non-null account. Otherwise the status
            // is mapped to an exception.
            if (Status_signInAccount.w() && (signInAccount_signInAccount = signInResult.account) != null) {
                result = TaskFactory.forResult(signInAccount_signInAccount);
            } else {
                result = TaskFactory.forException(ExceptionMapper.fromStatus(Status_signInAccount));
            }

            try {
                Object signedInAccount;
                if (false) {
                    throw (ApiCallException) null;
                }
                // throws the mapped ApiCallException, which is routed to onSignInError.
                signedInAccount = result.getResult(ApiCallException.class);
                this.onSignInSuccess((GoogleSignInAccount) signedInAccount);
            } catch (ApiCallException e) {
                this.onSignInError(e);
            }
        }
    }
}
