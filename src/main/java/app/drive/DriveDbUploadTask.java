package app.drive;

import java.io.File;
import java.io.IOException;

import tasks.Task;
import tasks.TaskContinuation;
import tasks.TaskFactory;

/**
 * tarefa para enviar arquivos para o Drive
 */
public final class DriveDbUploadTask implements TaskContinuation {
    public final DriveBackupManager manager;
    public final File file;
    public final String fileName;

    public DriveDbUploadTask(DriveBackupManager driveService, File file) {
        this.manager = driveService;
        this.file = file;
        this.fileName = "db";
    }

    @Override
    public final Object then(Task task) throws IOException {
        // the previous task must yield the Drive file ID, for example from DriveCreateFileCall. A
        // null ID fails with an IOException.
        String fileId = (String) task.getResult();
        if (fileId == null) {
            throw new IOException("ID de arquivo nulo ao solicitar upload de arquivo.");
        }
        return TaskFactory.call(new DriveUploadCall(manager, fileName, file, fileId), manager.executor);
    }
}
