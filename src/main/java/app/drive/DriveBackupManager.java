/*
 * Tracks, per Google account email, whether the account's Drive data changed between checks, and
 * holds the Drive client, single-thread executor and preference store that the Drive call classes
 * share. checkDriveChanged reads the current changes start page token and compares it, ignoring
 * case, with the token last saved under a key built from the email.
 */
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

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final PreferencesStore preferences;


    public DriveBackupManager(Drive driveClient, Context context) {
        this.driveClient = driveClient;
        preferences = new PreferencesStore(context.getSharedPreferences("configGerais", Context.MODE_PRIVATE));
    }

    /**
     * compara o valor atual do Drive com o último salvo para a conta;
     * retorna null quando o Drive não pôde ser consultado
     */
    public final Boolean checkDriveChanged(String email) {
        boolean changed = false;
        String key = "driveFoiAlterado " + email;
        StartPageToken token = null;
        String value;
        try {
            token = driveClient.changes().getStartPageToken().execute();
            value = token.getStartPageToken();
        } catch (IOException e) {
            // a failed query leaves token null, which is handled below.
            value = "";
        }

        // An empty stored value means no token is recorded yet, or the last query failed. The
        // current value becomes the baseline, so the comparison below returns false on the first
        // successful check.
        if (preferences.getStringWithDefault(key, "").equalsIgnoreCase("")) {
            preferences.putString(key, value);
        }

        if (token != null) {
            if (!preferences.getStringWithDefault(key, "").equalsIgnoreCase(value)) {
                changed = true;
                preferences.putString(key, value);
            }
            return changed;
        } else {
            // Clearing the stored token makes the next successful check set a new baseline instead
            // of reporting a change.
            preferences.putString(key, "");
            return null;
        }
    }
}
