package app.drive;

import drive.DriveService;

import drivemodel.DriveFileList;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class DriveListCall implements Callable {
    public final DriveBackupManager manager;

    public DriveListCall(DriveBackupManager driveService) {
        this.manager = driveService;
    }

    @Override
    public final Object call() throws IOException {
        DriveService driveClient = manager.driveClient;
        DriveService.Files files = driveClient.new Files();
        DriveService.Files.ListRequest listRequest = files.new ListRequest();
        listRequest.prepare();
        // this listing feeds DriveDbDownloadTask, which searches it for "db".
        return (DriveFileList) listRequest.execute();
    }
}
