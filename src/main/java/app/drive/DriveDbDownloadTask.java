package app.drive;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * tarefa para baixar arquivos do Drive
 */
public final class DriveDbDownloadTask implements Continuation<Object, Task<Object>> {
    public final File file;
    public final DriveBackupManager manager;
    public final String fileName;

    public DriveDbDownloadTask(DriveBackupManager manager, File file) {
        this.manager = manager;
        this.fileName = "db";
        this.file = file;
    }

    // procura o arquivo pelo nome na listagem e agenda o download
    @Override
    public final Task<Object> then(Task<Object> task) throws IOException {
        // a null list or no file named "db" fails the task chain with an IOException. If several
        // files match, the first one listed is used.
        // DriveListCall lists the newest first, so that is the latest upload.
        FileList fileList = (FileList) task.getResult();
        if (fileList == null) {
            throw new IOException("Lista de arquivos nula ao solicitar download de arquivos.");
        }
        Iterator<com.google.api.services.drive.model.File> iterator = fileList.getFiles().iterator();
        com.google.api.services.drive.model.File driveFile;
        do {
            if (!iterator.hasNext()) {
                driveFile = null;
                break;
            }
            driveFile = iterator.next();
        } while (!driveFile.getName().equals(fileName));
        if (driveFile == null) {
            throw new IOException("Arquivo n\u00e3o encontrado ao solicitar o download do arquivo.");
        }
        String fileId = driveFile.getId();
        // the download runs on the manager's single-thread executor, so it is serialized with the
        // other Drive calls.
        return Tasks.call(manager.executor, new DriveDownloadCall(manager, file, fileId));
    }
}
