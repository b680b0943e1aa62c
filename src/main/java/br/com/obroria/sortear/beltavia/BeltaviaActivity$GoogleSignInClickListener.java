package br.com.obroria.sortear.beltavia;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import i7.b_2;

import k8.k_2;
import k8.p;
import k8.w_2;
import k8.x_2;

public final class BeltaviaActivity$GoogleSignInClickListener implements View.OnClickListener {
        public final BeltaviaActivity activity;

        public BeltaviaActivity$GoogleSignInClickListener(BeltaviaActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Verifica se existe uma conta ATIVA no dispositivo
            if (i7.a_2.a(activity) != null) {
                // Usuário já logado: cria o cliente e encerra a sessão no Google
                GoogleSignInOptions options = activity.buildSignInOptions();
                // Runs when i7.a_2.a(activity) is not null. Otherwise startSignIn is called.
                x_2 signOutTask = new b_2(activity, options).d();

                // The listener clears the header and restarts the activity once the task finishes.
                BeltaviaActivity$GoogleSignInClickListener$SignInCompleteListener completeListener =
                        new BeltaviaActivity$GoogleSignInClickListener$SignInCompleteListener(this);
                w_2 executor = k_2.a;
                p listenerEntry = new p(executor, completeListener);
                signOutTask.b.a(listenerEntry);
                signOutTask.t();
            } else {
                // Se NÃO tem conta ativa, inicia o fluxo de LOGIN
                activity.startSignIn();
            }
        }
    }
