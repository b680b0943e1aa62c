package app.drive;

import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class DriveListCall implements Callable {
    public final DriveBackupManager manager;

    public DriveListCall(DriveBackupManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object call() throws IOException {
        Drive.Files.List listRequest = manager.driveClient.files().list().setSpaces("appDataFolder");
        // newest first: each upload creates another "db", and the download takes the first one listed.
        listRequest.setOrderBy("modifiedTime desc");
        // this listing feeds DriveDbDownloadTask, which searches it for "db".
        return listRequest.execute();
    }
}
