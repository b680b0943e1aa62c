/*
 * Continuation that takes the file ID produced by the previous task and schedules the upload of
 * the local file into that Drive file on the manager's single-thread executor. It returns the
 * upload task, so the chain continues with it.
 */
package app.drive;

import java.io.File;
import java.io.IOException;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * tarefa para enviar arquivos para o Drive
 */
public final class DriveDbUploadTask implements Continuation<Object, Task<Object>> {
    public final DriveBackupManager manager;
    public final File file;
    public final String fileName;

    public DriveDbUploadTask(DriveBackupManager manager, File file) {
        this.manager = manager;
        this.file = file;
        this.fileName = "db";
    }

    @Override
    public final Task<Object> then(Task<Object> task) throws IOException {
        // getResult throws if the previous task failed, so a failed step stops the chain here. The
        // cast requires the previous result to be a String.
        String fileId = (String) task.getResult();
        if (fileId == null) {
            throw new IOException("ID de arquivo nulo ao solicitar upload de arquivo.");
        }
        return Tasks.call(manager.executor, new DriveUploadCall(manager, fileName, file, fileId));
    }
}
