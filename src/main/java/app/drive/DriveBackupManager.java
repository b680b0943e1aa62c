package app.drive;

import android.content.Context;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.StartPageToken;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.backup.PreferencesStore;

public final class DriveBackupManager {

    public final Drive driveClient;

    /**
     * one thread runs all Drive calls submitted here, so they never overlap.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final PreferencesStore preferences;


    public DriveBackupManager(Drive driveClient, Context context) {
        this.driveClient = driveClient;
        preferences = new PreferencesStore(context.getSharedPreferences("configGerais", 0));
    }

    /**
     * compara o valor atual do Drive com o último salvo para a conta;
     * retorna null quando o Drive não pôde ser consultado
     */
    public final Boolean checkDriveChanged(String googleSignInAccount_emailId) {
        boolean flag_statusServer = false;
        String key = "driveFoiAlterado " + googleSignInAccount_emailId;
        StartPageToken serverFile = null;
        String value;
        try {
            serverFile = driveClient.changes().getStartPageToken().execute();
            value = serverFile.getStartPageToken();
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
