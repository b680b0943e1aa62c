package app.drive;

import android.util.Base64;

import drive.DriveService;

import drivemodel.DriveFile;

import httpcontent.ByteArrayBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import streams.StreamUtils;

import text.CharsetNames;

public final class DriveUploadCall implements Callable {
    public final DriveBackupManager manager;
    public final String fileName;
    public final File file;
    public final String fileId;

    public DriveUploadCall(DriveBackupManager driveService, String str, File file, String str2) {
        this.manager = driveService;
        this.fileName = str;
        this.file = file;
        this.fileId = str2;
    }

    // envia o conteúdo do arquivo codificado em Base64 para o arquivo existente no Drive
    @Override
    public final Object call() throws IOException {
        DriveFile metadata = new DriveFile();
        metadata.applyDefaults();
        metadata.setName(fileName);
        // the whole file is read into memory, and a failure while closing is ignored.
        FileInputStream inputStream = new FileInputStream(file);
        byte[] bytes;
        try {
            bytes = StreamUtils.readAll(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {}
        }
        // flag 0 (DEFAULT) wraps lines every 76 characters. DriveDownloadCall strips those breaks
        // before decoding. 3 bytes encode to 4 characters.
        String encodedFile = Base64.encodeToString(bytes, 0);
        String charsetName = CharsetNames.UTF_8;
        byte[] encodedBytes;
        if (encodedFile == null) {
            encodedBytes = null;
        } else {
            encodedBytes = encodedFile.getBytes(StandardCharsets.UTF_8);
        }
        int length = encodedBytes.length;
        ByteArrayBody content = new ByteArrayBody("text/plain", encodedBytes, length);
        DriveService driveClient = manager.driveClient;
        DriveService.Files files = driveClient.new Files();
        // this updates an existing file, so fileId must already exist on Drive.
        files.new UpdateRequest(fileId, metadata, content).execute();
        return null;
    }
}
