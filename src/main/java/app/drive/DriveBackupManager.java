package app.drive;

import android.content.Context;

import androidx.fragment.app.d1_2;

import drive.DriveService;

import drivemodel.DriveAbout;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import prefs.PreferenceStore;

public final class DriveBackupManager {

    public final DriveService driveClient;

    /**
     * one thread runs all Drive calls submitted here, so they never overlap.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final PreferenceStore preferences;


    public DriveBackupManager(DriveService driveClient, Context context) {
        this.driveClient = driveClient;
        preferences = new PreferenceStore(context.getSharedPreferences("configGerais", 0));
    }

    /**
     * compara o valor atual do Drive com o último salvo para a conta;
     * retorna null quando o Drive não pôde ser consultado
     */
    public final Boolean checkDriveChanged(String googleSignInAccount_emailId) {
        boolean flag_statusServer = false;
        String key = d1_2.f("driveFoiAlterado ", googleSignInAccount_emailId);
        DriveAbout serverFile = null;
        String value;
        try {
            DriveService.About serverFile_IO = driveClient.new About();
            serverFile = serverFile_IO.new GetRequest().execute();
            value = serverFile.getChangeToken();
        } catch (IOException serverFile_flag) {
            // a failed query leaves serverFile null, which is handled below.
            value = "";
        }

        // on the first check the current value is stored, so that check returns false.
        if (preferences.getStringWithDefault(key, "").equalsIgnoreCase("")) {
            preferences.putString(key, value);
        }

        if (serverFile != null) {
            if (!preferences.getStringWithDefault(key, "").equalsIgnoreCase(value)) {
                flag_statusServer = true;
                preferences.putString(key, value);
            }
            return flag_statusServer;
        } else {
            preferences.putString(key, "");
            return null;
        }
    }
}
