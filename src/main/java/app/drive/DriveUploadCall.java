/*
 * Reads the whole local file into memory, encodes it as Base64 and replaces the content of an
 * existing Drive file, given by ID, with that text as text/plain, also setting the file's name. It
 * is the upload step that DriveDbUploadTask schedules, and it returns null.
 */
package app.drive;

import android.util.Base64;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.model.File;
import com.google.common.io.ByteStreams;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

public final class DriveUploadCall implements Callable {
    public final DriveBackupManager manager;
    public final String fileName;
    public final java.io.File file;
    public final String fileId;

    public DriveUploadCall(DriveBackupManager manager, String fileName, java.io.File file, String fileId) {
        this.manager = manager;
        this.fileName = fileName;
        this.file = file;
        this.fileId = fileId;
    }

    // envia o conteúdo do arquivo codificado em Base64 para o arquivo existente no Drive
    @Override
    public final Object call() throws IOException {
        File metadata = new File();
        metadata.setName(fileName);
        // The whole file is read at once, and the encoded text is about a third larger: for
        // example, 300 bytes become 400 Base64 characters before line breaks.
        FileInputStream inputStream = new FileInputStream(file);
        byte[] bytes;
        try {
            bytes = ByteStreams.toByteArray(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {}
        }
        // DEFAULT wraps lines every 76 characters. DriveDownloadCall strips those breaks
        // before decoding. 3 bytes encode to 4 characters.
        String encodedFile = Base64.encodeToString(bytes, Base64.DEFAULT);
        byte[] encodedBytes;
        if (encodedFile == null) {
            encodedBytes = null;
        } else {
            // Base64 output is ASCII only, so the UTF-8 byte count equals the character count.
            encodedBytes = encodedFile.getBytes(StandardCharsets.UTF_8);
        }
        ByteArrayContent content = new ByteArrayContent("text/plain", encodedBytes, 0, encodedBytes.length);
        // update replaces the media of the file that already has this ID and does not create a new
        // file, so the ID stays the same.
        manager.driveClient.files().update(fileId, metadata, content).execute();
        return null;
    }
}
