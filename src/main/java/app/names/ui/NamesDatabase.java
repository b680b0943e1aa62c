/*
 * SQLite helper for the single-column nomes table. onCreate and onUpgrade run the same CREATE IF
 * NOT EXISTS, so a version change keeps existing rows.
 */
package app.names.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public final class NamesDatabase extends SQLiteOpenHelper {
    /**
     * This initializer runs after the super constructor, so the name and version are set before
     * the database opens. Building a helper therefore opens the database.
     */
    public final SQLiteDatabase database = getWritableDatabase();

    public NamesDatabase(Context context) {
        super(context, "sorteioDeNomesDB", null, 10);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS nomes (nome text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // From Android P on, write-ahead logging is switched off on every open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS nomes (nome text)");
    }
}
