/*
 * Wraps the SQLite database "sorteador_pro", whose imagens table holds a title and a photo path
 * per row; the writable connection is opened once in the constructor and shared by every method.
 * loadBitmap decodes a photo from its path, and when the file cannot be found it calls deleteImage
 * without file removal so the stale row goes away. deleteImage can also delete the files recorded
 * for an id before removing the row, and updateTitle renames one row.
 */
package imagens.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class ImagesDatabase extends SQLiteOpenHelper {
    public final Context context;
    public final SQLiteDatabase database;

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a version change the table is only created if it is absent, so existing rows and
        // columns are left exactly as they were.
        db.execSQL("CREATE TABLE IF NOT EXISTS imagens (id integer primary key autoincrement, titulo text, caminhoFoto text)");
    }

    public ImagesDatabase(Context context) {
        super(context, "sorteador_pro", null, 10);
        this.context = context;
        // getWritableDatabase runs onCreate or onUpgrade when needed, so the table exists before
        // any method below touches it.
        this.database = getWritableDatabase();
    }

    public final Bitmap loadBitmap(String path, String id) {
        try {
            // The path becomes a file Uri read through the content resolver; if decodeStream
            // cannot decode the data it returns null, which reaches the caller unchanged.
            InputStream in = context.getContentResolver().openInputStream(Uri.fromFile(new File(path)));
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            // The photo file is gone: drop its record
            deleteImage(id, false);
            return null;
        } catch (IOException e) {
            // Only the closing can fail here, after the decode.
            return null;
        }
    }

    public final void deleteImage(String id, Boolean deleteFile) {
        if (deleteFile) {
            // Remove the stored photo files (column 2 holds the path) before the row
            Cursor cursor = this.database.rawQuery("SELECT * FROM imagens WHERE id=?", new String[]{String.valueOf(id)});
            if (cursor.getCount() != 0) {
                // Ids are autoincrement, so at most one row matches, but the loop copes with any
                // count, and a path whose file no longer exists is skipped.
                while (cursor.moveToNext()) {
                    File file = new File(cursor.getString(2));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            cursor.close();
        }
        // The row is deleted whether or not any file was removed; an id with no row deletes
        // nothing.
        this.database.execSQL("DELETE FROM imagens WHERE id=?", new Object[]{id});
    }

    public final void updateTitle(String title, long id) {
        // The id is a long, so concatenation only ever inserts digits, while the title goes in as
        // a bound argument.
        String update = "UPDATE imagens SET titulo = ? WHERE id=" + id;
        database.execSQL(update, new Object[]{title});
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS imagens (id integer primary key autoincrement, titulo text, caminhoFoto text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P on, write-ahead logging is switched off each time the database opens,
            // so it uses the rollback journal instead.
            db.disableWriteAheadLogging();
        }
    }
}
