package br.com.obroria.sortear.beltavia;

import k8.d_2;
import k8.i_2;

public final class BeltaviaActivity$GoogleSignInClickListener$SignInCompleteListener implements d_2<Void> {

        public final BeltaviaActivity$GoogleSignInClickListener clickListener;

        public BeltaviaActivity$GoogleSignInClickListener$SignInCompleteListener(BeltaviaActivity$GoogleSignInClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * The task is not inspected, so the header reset and restart happen whatever the outcome.
         */
        @Override
        public final void a(i_2<Void> task) {
            clickListener.activity.updateUserHeader("");
            clickListener.activity.restartActivity();
        }
    }
