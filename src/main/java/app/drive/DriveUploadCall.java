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

    public DriveUploadCall(DriveBackupManager driveService, String str, java.io.File file, String str2) {
        this.manager = driveService;
        this.fileName = str;
        this.file = file;
        this.fileId = str2;
    }

    // envia o conteúdo do arquivo codificado em Base64 para o arquivo existente no Drive
    @Override
    public final Object call() throws IOException {
        File metadata = new File();
        metadata.setName(fileName);
        // the whole file is read into memory, and a failure while closing is ignored.
        FileInputStream inputStream = new FileInputStream(file);
        byte[] bytes;
        try {
            bytes = ByteStreams.toByteArray(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {}
        }
        // flag 0 (DEFAULT) wraps lines every 76 characters. DriveDownloadCall strips those breaks
        // before decoding. 3 bytes encode to 4 characters.
        String encodedFile = Base64.encodeToString(bytes, 0);
        String charsetName = StandardCharsets.UTF_8.name();
        byte[] encodedBytes;
        if (encodedFile == null) {
            encodedBytes = null;
        } else {
            encodedBytes = encodedFile.getBytes(StandardCharsets.UTF_8);
        }
        int length = encodedBytes.length;
        ByteArrayContent content = new ByteArrayContent("text/plain", encodedBytes, 0, length);
        // this updates an existing file, so fileId must already exist on Drive.
        manager.driveClient.files().update(fileId, metadata, content).execute();
        return null;
    }
}
