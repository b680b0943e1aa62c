package br.com.obroria.sortear.beltavia;

import ja.c_2;

import java.io.IOException;

import app.backup.PreferencesStore;

/**
 * Runs network I/O, so it must run off the main thread.
 */
public final class BeltaviaActivity$DriveCheckThread extends Thread {

        public final BeltaviaActivity activity;

        public BeltaviaActivity$DriveCheckThread(BeltaviaActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Needs a known email, a network and a Drive plan. Otherwise it writes nothing.
            if (!activity.gmailAddress.equalsIgnoreCase("")
                    && activity.appUtils.isNetworkConnected()
                    && activity.appUtils.isMonthDriveEnabled()) {
                String keyFlag = "driveFoiAlterado " + activity.gmailAddress;
                String newToken;
                c_2 fileList = null;
                try {
                    ia.a_2 drive = activity.driveFile;
                    ia.a_2.b_2 files = drive.new b_2();
                    fileList = files.new a_3().f();
                    newToken = fileList.h();
                } catch (IOException e) {
                    // On IOException fileList stays null, so the else branch below stores "".
                    newToken = "";
                }
                PreferencesStore prefs = activity.prefsHelper;
                // The value from fileList.h() is saved under "driveFoiAlterado " followed by the
                // email.
                if (fileList != null) {
                    prefs.putString(keyFlag, newToken);
                } else {
                    prefs.putString(keyFlag, "");
                }
            }
        }
    }
