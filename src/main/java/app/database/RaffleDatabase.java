/*
 * Stores raffles in one SQLite table and turns each row into a Raffle, decoding the Base64 photo
 * to a Bitmap and counting days left from today. The constructor opens the writable database,
 * builds today's dd/MM/yyyy string once, and passes the two ALTER statements to
 * BackupHelper.runSqlOnce. getAllRaffles makes sure the table exists and tries a throwaway load.
 * If that load fails it reruns those statements and NumberDatabaseHelper.ensureColumns, then does
 * the real load. findRaffle reads a single row by id.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.backup.BackupHelper;
import app.model.Raffle;

/**
 * Raffle store over the "beltavia" table. Column order must match the indices read in loadRaffles and
 * findRaffle.
 */
public final class RaffleDatabase extends SQLiteOpenHelper {
    public final SQLiteDatabase db;
    /**
     * Today as dd/MM/yyyy, fixed at construction, so days-left values are measured from that day
     * for the whole life of this object.
     */
    public String dataHoje;
    public final NumberDatabaseHelper numbersHelper;
    public final BackupHelper migrations;
    /**
     * Rows are read by column position: 0 id, 1 Base64 photo, 2 descricao, 3 premio, 4 date, 5
     * valor_numero, 6 grid size, 7 chave_pix, 8 id_tema. IF NOT EXISTS lets it run again on an
     * existing table.
     */
    public final String sqlTable =
            "CREATE TABLE IF NOT EXISTS beltavia (id INTEGER PRIMARY KEY AUTOINCREMENT, caminhoFoto TEXT, descricao TEXT, premio TEXT, data_rifa TEXT, valor_numero TEXT, qtd_grid_numeros INTEGER, chave_pix TEXT, id_tema INTEGER DEFAULT 0)";
    public final String addPixColumn = "ALTER TABLE beltavia ADD COLUMN chave_pix text";
    public final String addThemeColumn = "ALTER TABLE beltavia ADD COLUMN id_tema integer DEFAULT 0";

    public RaffleDatabase(Context context) {
        // Database file sorteador_pro at schema version 10; getWritableDatabase below runs
        // onCreate or onUpgrade when needed.
        super(context, "sorteador_pro", null, 10);
        Calendar calendar = Calendar.getInstance();
        // MONTH is zero-based.
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH);
        int ano = calendar.get(Calendar.YEAR);
        String zeroMes = "";
        int qtdMes = 0;
        this.dataHoje = "";
        this.db = getWritableDatabase();
        this.migrations = new BackupHelper(context);
        // today's date as dd/MM/yyyy, day and month zero-padded
        int qtdDia = 0;
        // The loop only leaves qtdDia equal to dia, so days 1 to 9 get a leading zero: day 7
        // becomes "07".
        for (int i = 0; i < dia; i++) {
            qtdDia++;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(qtdDia > 9 ? "" : "0").append(dia);
        sb.append("/");
        // Shifts the zero-based month to 1 to 12; for MONTH index 2, mesAtual is 3 and prints
        // padded as "03".
        int mesAtual = mes + 1;
        for (int i = 0; i < mesAtual; i++) {
            qtdMes++;
        }
        zeroMes = qtdMes <= 9 ? "0" : zeroMes;
        this.dataHoje = sb.append(zeroMes).append(mesAtual).append("/").append(ano).toString();
        this.numbersHelper = new NumberDatabaseHelper(context);
        // ensure columns after DB creation
        this.migrations.runSqlOnce(addPixColumn, this.db, "beltavia", false);
        this.migrations.runSqlOnce(addThemeColumn, this.db, "beltavia", false);
    }

    // Days from the first dd/MM/yyyy date to the second; 0 if either cannot be parsed.
    public static int daysBetween(String from, String to) {
        Date fromDate;
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Read as UTC midnights, so a daylight-saving change between the dates shortens no day.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date toDate = null;
        try {
            fromDate = dateFormat.parse(from);
        } catch (ParseException e) {
            e.printStackTrace();
            fromDate = null;
        }
        try {
            toDate = dateFormat.parse(to);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (fromDate == null || toDate == null) {
            return 0;
        }
        // The millisecond difference is divided by 86,400,000 per day and truncated; a target two
        // days before from gives -2.
        return (int) ((toDate.getTime() - fromDate.getTime()) / 86400000L);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(this.sqlTable);
    }

    @Override
    public final void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
        // From API 28 on, write-ahead logging is switched off at every open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            database.disableWriteAheadLogging();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The IF NOT EXISTS create leaves an existing table and its rows in place; the newer
        // columns come from the ALTER statements passed to runSqlOnce.
        database.execSQL(this.sqlTable);
    }

    /**
     * Appends one Raffle per row to the caller's list without clearing it. A null in a parsed
     * column, or a table without columns 7 or 8, makes the loop throw, and getAllRaffles relies on
     * that failure.
     */
    public final void loadRaffles(ArrayList<Raffle> list) {
        Cursor cursor = this.db.rawQuery("SELECT * FROM beltavia", null);
        try {
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    byte[] photoBytes = Base64.decode(cursor.getString(1), Base64.DEFAULT);
                    Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                    String photoBase64 = cursor.getString(1);
                    String descricao = cursor.getString(2);
                    // Stored prizes use " <-@@-> " as a line separator; it is turned back into
                    // newlines here.
                    String premio = cursor.getString(3).replace(" <-@@-> ", "\n");
                    int gridSize = Integer.parseInt(cursor.getString(6));
                    String chavePix = cursor.getString(7);
                    // Days left run from dataHoje to the date in column 4, and are 0 when that
                    // date does not parse.
                    list.add(new Raffle(Integer.valueOf(Integer.parseInt(cursor.getString(0))), photo, descricao, premio, cursor.getString(4), cursor.getString(5), Integer.valueOf(daysBetween(this.dataHoje, cursor.getString(4))), Integer.valueOf(gridSize), photoBase64, chavePix, Integer.valueOf(Integer.parseInt(cursor.getString(8)))));
                }
            }
        } finally {
            cursor.close();
        }
    }

    public final Raffle findRaffle(long id) {
        Raffle raffle = null;
        Cursor cursor = this.db.rawQuery("SELECT * FROM beltavia WHERE id=" + id, null);
        if (cursor.getCount() != 0) {
            // id is the primary key, so at most one row matches; null is returned when none does.
            while (cursor.moveToNext()) {
                int raffleId = Integer.parseInt(cursor.getString(0));
                byte[] photoBytes = Base64.decode(cursor.getString(1), Base64.DEFAULT);
                Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
                String photoBase64 = cursor.getString(1);
                String descricao = cursor.getString(2);
                // Unlike loadRaffles, the prize text is kept as stored, separator included.
                String premio = cursor.getString(3);
                int gridSize = Integer.parseInt(cursor.getString(6));
                String chavePix = cursor.getString(7);
                raffle = new Raffle(Integer.valueOf(raffleId), photo, descricao, premio, cursor.getString(4), cursor.getString(5), Integer.valueOf(daysBetween(this.dataHoje, cursor.getString(4))), Integer.valueOf(gridSize), photoBase64, chavePix, Integer.valueOf(Integer.parseInt(cursor.getString(8))));
            }
        }
        cursor.close();
        return raffle;
    }

    public final ArrayList<Raffle> getAllRaffles() {
        ArrayList<Raffle> raffles = new ArrayList<>();
        SQLiteDatabase database = this.db;
        onCreate(database);
        // A throwaway load that only tests whether rows read with the expected columns; its
        // results are discarded and the table is read again below.
        ArrayList<Raffle> probe = new ArrayList<>();
        try {
            loadRaffles(probe);
        } catch (Exception e) {
            // reading failed: add the newer columns before loading again
            this.migrations.runSqlOnce(addPixColumn, database, "beltavia", true);
            this.migrations.runSqlOnce(addThemeColumn, database, "beltavia", true);
            this.numbersHelper.ensureColumns(true);
        }
        // This second load is unguarded, so a failure here reaches the caller.
        loadRaffles(raffles);
        return raffles;
    }
}
