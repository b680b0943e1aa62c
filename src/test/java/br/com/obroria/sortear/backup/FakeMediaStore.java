package br.com.obroria.sortear.backup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The device's MediaStore and document picker, for tests: files live under external storage. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static, so add works without a provider instance; onCreate empties it each time the provider
     * is set up.
     */
    public static final List<File> files = new ArrayList<>();

    /** Adds an existing file, as the document picker would hand it over. */
    public static Uri add(File file) {
        files.add(file);
        // The id is the file's index in the list: the first file added gets id 0 and the third
        // gets 2.
        return ContentUris.withAppendedId(Uri.parse("content://media/external/file"), files.size() - 1);
    }

    private File file(Uri uri) {
        // An id outside the list throws IndexOutOfBoundsException.
        return files.get((int) ContentUris.parseId(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString("relative_path"));
        dir.mkdirs();
        return add(new File(dir, values.getAsString("_display_name")));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the registered file in the caller's mode; opening a missing file to read throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Every query gets one row that holds only the display name, whatever projection was asked
        // for, so callers learn only the file's name.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        cursor.addRow(new Object[]{file(uri).getName()});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        files.clear();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
