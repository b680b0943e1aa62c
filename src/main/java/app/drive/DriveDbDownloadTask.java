package app.drive;

import drivemodel.DriveFile;
import drivemodel.DriveFileList;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import tasks.Task;
import tasks.TaskContinuation;
import tasks.TaskFactory;

/**
 * tarefa para baixar arquivos do Drive
 */
public final class DriveDbDownloadTask implements TaskContinuation {
    public final File file;
    public final DriveBackupManager manager;
    public final String fileName;

    public DriveDbDownloadTask(DriveBackupManager driveService, File file) {
        this.manager = driveService;
        this.fileName = "db";
        this.file = file;
    }

    // procura o arquivo pelo nome na listagem e agenda o download
    @Override
    public final Object then(Task task) throws IOException {
        // a null list or no file named "db" fails the task chain with an IOException. If several
        // files match, the first one listed is used.
        DriveFileList fileList = (DriveFileList) task.getResult();
        if (fileList == null) {
            throw new IOException("Lista de arquivos nula ao solicitar download de arquivos.");
        }
        Iterator<DriveFile> iterator = fileList.getFiles().iterator();
        DriveFile driveFile;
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
        return TaskFactory.call(new DriveDownloadCall(manager, file, fileId), manager.executor);
    }
}
