/*
 * Keeps the ranking_rifa table of id_rifa and vencedor rows in the same sorteador_pro file at
 * version 10 that NumberDatabaseHelper uses, so whichever helper opens the file first gets
 * onCreate, and each creates only its own table with IF NOT EXISTS.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public final class RankingDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Initialised after the super constructor returns, so opening here may call onCreate,
     * onUpgrade and onOpen.
     */
    public final SQLiteDatabase database = this.getWritableDatabase();
    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ranking_rifa (id_rifa integer, vencedor text)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS ranking_rifa (id_rifa integer, vencedor text)");
    }

    @Override
    public final void onOpen(SQLiteDatabase sqLiteDatabase) {
        super.onOpen(sqLiteDatabase);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sqLiteDatabase.disableWriteAheadLogging();
        }
    }

    public RankingDatabaseHelper(Context context) {
        super(context, "sorteador_pro", null, 10);
    }
}
