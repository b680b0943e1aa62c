/*
 * Downloads one Drive file's media by ID, reads it as Base64 text, decodes it and overwrites the
 * local file with the decoded bytes. This reverses DriveUploadCall's encoding, and the method
 * returns null because only the written file matters.
 */
package app.drive;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

public final class DriveDownloadCall implements Callable {
    public final DriveBackupManager manager;
    public final String fileId;
    public final File file;

    public DriveDownloadCall(DriveBackupManager manager, File file, String fileId) {
        this.manager = manager;
        this.fileId = fileId;
        this.file = file;
    }

    // baixa o conteúdo em Base64 do Drive e grava decodificado no arquivo local
    @Override
    public final Object call() throws IOException {
        String content;
        try (InputStream stream = manager.driveClient.files().get(fileId).executeMediaAsInputStream();
             BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            StringBuilder builder = new StringBuilder();
            // readLine drops the line terminators, and appending the lines with no separator
            // removes the Base64 line wrapping before decoding.
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            content = builder.toString();
        }
        byte[] bytes = Base64.decode(content, Base64.DEFAULT);
        // Decoding happens before the file is opened, so malformed Base64 throws and leaves the
        // local file untouched. FileOutputStream truncates the file, so the download fully
        // replaces its contents.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(bytes);
        }
        return null;
    }
}
