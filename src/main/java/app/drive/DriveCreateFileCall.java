/*
 * Creates an empty file named "db" in the Drive app data folder and returns its ID as the Callable
 * result. DriveDbUploadTask expects exactly such a String ID from the task before it.
 */
package app.drive;

import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.Callable;

public final class DriveCreateFileCall implements Callable {
    public final DriveBackupManager manager;
    public final String fileName;

    public DriveCreateFileCall(DriveBackupManager manager) {
        this.manager = manager;
        this.fileName = "db";
    }

    // cria o arquivo na pasta de dados do aplicativo e devolve o seu ID
    @Override
    public final Object call() throws IOException {
        File metadata = new File();
        metadata.setName(fileName);
        // The appDataFolder parent puts the file in the app-private space, which is the space
        // DriveListCall lists.
        metadata.setParents(Collections.singletonList("appDataFolder"));
        File created = manager.driveClient.files().create(metadata).execute();
        if (created == null) {
            throw new IOException("Resultado nulo ao solicitar a cria\u00e7\u00e3o do arquivo.");
        }
        return created.getId();
    }
}
