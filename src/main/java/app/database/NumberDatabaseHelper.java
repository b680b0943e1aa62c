/*
 * Stores each raffle's numbers in the grid_numeros table, one row per number with owner name,
 * phone, status and theme, and turns rows into Cota objects whose numero is printed with a
 * DecimalFormat pattern read from preferences under the raffle id. The constructor opens one
 * writable database that every query reuses, and ensureColumns adds the tema and temaFiltro
 * columns through BackupHelper. loadNumbers fills the numbers cache that hasZeroNumber, lastNumber
 * and lastActiveNumber read, and they load it only while it is empty. searchNames reports status 1
 * as reservado and status 2 as pago, and updateNumbers writes status together with owner details.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;


import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.model.Cota;
import app.model.Reservation;

import app.backup.BackupHelper;
import app.backup.PreferencesStore;

public final class NumberDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Opened in the constructor and never reassigned, since it is final.
     */
    public final SQLiteDatabase database;
    /**
     * Holds the per-raffle DecimalFormat patterns, keyed by the raffle id text and read with "0"
     * as the default.
     */
    public final PreferencesStore settings;
    public final BackupHelper helper;
    /**
     * The column order here fixes the SELECT * indexes 0 to 6 that every Cota builder reads:
     * id_rifa, numero, nome, telefone, status, tema, temaFiltro.
     */
    public final String createTableSql = "CREATE TABLE IF NOT EXISTS grid_numeros (id_rifa INTEGER, numero INTEGER, nome TEXT, telefone TEXT, status INTEGER, tema TEXT DEFAULT '', temaFiltro TEXT DEFAULT '')";
    /**
     * ALTER TABLE appends at the end, so a table created without tema and temaFiltro gets them at
     * indexes 5 and 6, the same as createTableSql.
     */
    public final String addThemeColumnSql = "ALTER TABLE grid_numeros ADD COLUMN tema text DEFAULT ''";
    public final String addFilterColumnSql = "ALTER TABLE grid_numeros ADD COLUMN temaFiltro text DEFAULT ''";
    /**
     * Filled only while empty and not keyed by raffle id, so it keeps the rows of whichever raffle
     * loaded it first until it is reassigned.
     */
    public List<Cota> numbers = new ArrayList<>();
    /**
     * Rebuilt for each row read, so after a query it holds the pattern of the last row's raffle.
     */
    public DecimalFormat numberFormat;
    /**
     * Counts one loadNumbers run's failures and is reset when the run ends. Past 3, it returns an
     * empty list without querying.
     */
    public int retryCount = 0;

    /**
     * Matches on the formatted text, so with a stored pattern "00" the number 0 reads "00" and
     * counts, while a five-digit pattern such as "00000" yields "00000", which none of the four
     * strings match.
     */
    public final Boolean hasZeroNumber(Integer idRifa) {
        boolean hasZero = false;
        if (numbers.size() == 0) numbers = loadNumbers(idRifa);

        for (Cota item : numbers) {
            if (item.numero.equalsIgnoreCase("0") ||
                    item.numero.equalsIgnoreCase("00") ||
                    item.numero.equalsIgnoreCase("000") ||
                    item.numero.equalsIgnoreCase("0000")) {
                hasZero = true;
            }
        }
        return hasZero;
    }

    /**
     * Returns one Reservation per name and phone pair with a non-empty name in the raffle, keeping
     * pairs where busca appears in the name, phone, reservado list, pago list or temaFiltro.
     * reservado and pago show tema when it is set and the raw number otherwise, while
     * numerosReservados and numerosPagos hold raw numbers; an owner of 3 (status 1, no theme) and
     * 8 (status 2, theme "Azul") gets reservado "3" and pago "Azul".
     */
    public final ArrayList searchNames(String rifaId, String busca) {
        ArrayList lista = new ArrayList<Reservation>();
        Cursor cursor;

        Reservation info;
        String query = "SELECT gn.nome, gn.telefone, (SELECT group_concat(CASE WHEN gnr.tema <> '' THEN gnr.tema ELSE gnr.numero END, ', ') FROM grid_numeros gnr WHERE gnr.nome <> '' AND gnr.id_rifa = gn.id_rifa AND nome = gn.nome AND telefone = gn.telefone AND status = 1 GROUP BY gnr.nome, gnr.telefone) as reservado, (SELECT group_concat(CASE WHEN gnp.tema <> '' THEN gnp.tema ELSE gnp.numero END, ', ') FROM grid_numeros gnp WHERE gnp.nome <> '' AND gnp.id_rifa = gn.id_rifa AND nome = gn.nome AND telefone = gn.telefone AND status = 2 GROUP BY gnp.nome, gnp.telefone) as pago, (SELECT group_concat(gnr.numero, ', ') FROM grid_numeros gnr WHERE gnr.nome <> '' AND gnr.id_rifa = gn.id_rifa AND nome = gn.nome AND telefone = gn.telefone AND status = 1 GROUP BY gnr.nome, gnr.telefone) as numerosReservados, (SELECT group_concat(gnp.numero, ', ') FROM grid_numeros gnp WHERE gnp.nome <> '' AND gnp.id_rifa = gn.id_rifa AND nome = gn.nome AND telefone = gn.telefone AND status = 2 GROUP BY gnp.nome, gnp.telefone) as numerosPagos FROM grid_numeros gn WHERE gn.id_rifa = ? AND gn.nome <> '' AND ( gn.nome LIKE ? OR gn.telefone LIKE ? OR reservado LIKE ? OR pago LIKE ? OR gn.temaFiltro LIKE ?) GROUP BY gn.nome, gn.telefone";
        // The same %busca% pattern fills all five LIKE slots, so an empty busca becomes %% and
        // lists every owner, and a % or _ typed in busca acts as a wildcard.
        cursor = database.rawQuery(query, new String[]{rifaId, "%" + busca + "%", "%" + busca + "%", "%" + busca + "%", "%" + busca + "%", "%" + busca + "%"});
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // Constructor arguments follow the query columns: name, phone, reservado, pago,
                // numerosReservados, numerosPagos; any phone containing the eleven-zero string is
                // replaced by "Sem telefone".
                info = new Reservation(
                        cursor.getString(0),
                        (cursor.getString(1).contains("00000000000")) ? "Sem telefone" : cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5)
                );

                lista.add(info);
            }
        }
        cursor.close();
        return lista;
    }

    /**
     * Counts every row of the raffle after making sure the table and its extra columns exist; any
     * failure shows the error dialog and returns 0.
     */
    public final int countNumbers(long idRifa) {
        String query;
        Cursor cursor;
        SQLiteDatabase db = this.database;
        // onCreate only runs CREATE TABLE IF NOT EXISTS, so the count still works when the shared
        // sorteador_pro file was first created by RankingDatabaseHelper and lacks grid_numeros.
        this.onCreate(db);
        ensureColumns(false);

        int registros = 0;

        try {
            query = "SELECT COUNT(*) FROM grid_numeros WHERE id_rifa=" + idRifa;
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                registros = cursor.getInt(0);
            }
            cursor.close();

        } catch (Exception e) {
            helper.showErrorDialog("TabelaNumeros", "public int contarRegistros(long ID_RIFA)", e);
        }
        return registros;
    }

    /**
     * Same guarded count limited to one status; status 2 counts the rows searchNames lists as
     * pago.
     */
    public final int countNumbersByStatus(int status, long idRifa) {
        String query;
        int registros = 0;
        Cursor cursor;
        SQLiteDatabase db = this.database;
        this.onCreate(db);
        ensureColumns(false);

        try {
            query = "SELECT COUNT(*) FROM grid_numeros WHERE id_rifa=" + idRifa + " AND status = " + status;
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                registros = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            helper.showErrorDialog("TabelaNumeros", "public int contarRegistrosPorStatus(long ID_RIFA, int statusGet)", e);
        }

        return registros;
    }

    /**
     * Passes force through for both ALTERs; loadNumbers passes true after a failed query, and the
     * constructor and both count methods pass false.
     */
    public final void ensureColumns(boolean force) {
        helper.runSqlOnce(addThemeColumnSql, database, "grid_numeros", force);
        helper.runSqlOnce(addFilterColumnSql, database, "grid_numeros", force);
    }

    /**
     * Returns the parsed number of the final cached row in query order, or 0 when the cache stays
     * empty; padded text parses back, so "007" gives 7.
     */
    public final int lastNumber(Integer idRifa) {
        int ultimo = 0;
        if (numbers.size() == 0) numbers = loadNumbers(idRifa);
        for (Cota item : numbers) {
            ultimo = Integer.parseInt(item.numero);
        }
        return ultimo;
    }

    /**
     * Keeps the number of the last row with status 1 or 2; rows 1 (status 0), 2 (status 1) and 3
     * (status 0) give 2.
     */
    public final int lastActiveNumber(Integer idRifa) {
        int ultimo = 0;
        if (numbers.size() == 0) numbers = loadNumbers(idRifa);
        for (Cota item : numbers) {
            if (item.status == 1 || item.status == 2) {
                ultimo = Integer.parseInt(item.numero);
            }
        }
        // With no reserved or paid row ultimo stays 0 and the first cached row's number is used
        // instead; an active number 0 also leads here.
        if (ultimo == 0) ultimo = Integer.parseInt(numbers.get(0).numero);
        return ultimo;
    }

    /**
     * Reads reserved and paid rows straight from the table into new Cota objects, bypassing the
     * numbers cache.
     */
    public final ArrayList listActiveNumbers(long idRifa) {
        ArrayList cotas = new ArrayList<Cota>();
        String query = "SELECT * FROM grid_numeros WHERE id_rifa=" + idRifa + " AND (status = 1 OR status = 2)";

        Cota info;
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {

                // The pattern is looked up per row under that row's id_rifa text; a stored "000"
                // prints number 7 as "007", and with nothing stored the default "0" prints it as
                // "7".
                numberFormat = new DecimalFormat(settings.getStringWithDefault(cursor.getString(0), "0"));
                info = new Cota(
                        Integer.valueOf(cursor.getString(0)),                           /* ID_RIFA */
                        numberFormat.format(Integer.valueOf(cursor.getString(1))),      /* NUMERO */
                        cursor.getString(2),                                            /* NOME */
                        cursor.getString(3),                                            /* TELEFONE */
                        Integer.valueOf(cursor.getString(4)),                           /* STATUS */
                        cursor.getString(5),                                            /* TEMA */
                        cursor.getString(6)                                             /* FILTRO */
                );
                cotas.add(info);
            }

        }
        return cotas;
    }

    /**
     * Each call builds its own list. A failed attempt forces the columns and recurses, so when
     * every attempt fails there are four attempts and three forced ensureColumns passes before the
     * dialog shows and the last attempt's list is returned.
     */
    public final List<Cota> loadNumbers(long rifaId) {
        String query;
        SQLiteDatabase db = this.database;
        List<Cota> cotas = new ArrayList<>();

        while (retryCount <= 3) {
            Cursor cursor;
            Cota info;
            try {
                // Creating the table first lets the SELECT run on a file that does not have
                // grid_numeros yet.
                db.execSQL(createTableSql);
                query = "SELECT * FROM grid_numeros WHERE id_rifa=" + rifaId + "";
                cursor = db.rawQuery(query, null);

                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {

                        numberFormat = new DecimalFormat(settings.getStringWithDefault(cursor.getString(0), "0"));
                        info = new Cota(
                                Integer.valueOf(cursor.getString(0)),                           /* ID_RIFA */
                                numberFormat.format(Integer.valueOf(cursor.getString(1))),      /* NUMERO */
                                cursor.getString(2),                                            /* NOME */
                                cursor.getString(3),                                            /* TELEFONE */
                                Integer.valueOf(cursor.getString(4)),                           /* STATUS */
                                cursor.getString(5),                                            /* TEMA */
                                cursor.getString(6)                                             /* FILTRO */
                        );
                        cotas.add(info);
                    }
                }
                cursor.close();
                // Resetting on success gives the next failure a fresh run of retries.
                retryCount = 0;
                return cotas;
            } catch (Exception e) {
                retryCount++;

                // retry after forcing the missing columns to be added
                if (retryCount <= 3) {
                    ensureColumns(true);
                    // The recursive result is returned directly, so the loop body runs at most
                    // once per call.
                    return loadNumbers(rifaId);
                } else {
                    helper.showErrorDialog("TabelaNumeros", "public List<NumeroItem> retornaNumeros(long indentificador)", e);
                }
            }
        }
        // The limit counts one run of failures, so a later load queries again.
        retryCount = 0;
        return cotas;
    }

    /**
     * Works like listActiveNumbers for a single status, except that a failure shows the dialog and
     * returns the rows read before it.
     */
    public final ArrayList getNumbersByStatus(int status, long idRifa) {
        ArrayList cotas = new ArrayList<Cota>();
        String query;
        Cota info;
        Cursor cursor;
        try {
            query = "SELECT * FROM grid_numeros WHERE id_rifa=" + idRifa + " AND status = " + status;
            cursor = database.rawQuery(query, null);

            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {

                    numberFormat = new DecimalFormat(settings.getStringWithDefault(cursor.getString(0), "0"));
                    info = new Cota(
                            Integer.valueOf(cursor.getString(0)),                           /* ID_RIFA */
                            numberFormat.format(Integer.valueOf(cursor.getString(1))),      /* NUMERO */
                            cursor.getString(2),                                            /* NOME */
                            cursor.getString(3),                                            /* TELEFONE */
                            Integer.valueOf(cursor.getString(4)),                           /* STATUS */
                            cursor.getString(5),                                            /* TEMA */
                            cursor.getString(6)                                             /* FILTRO */
                    );
                    cotas.add(info);
                }
                cursor.close();
            } else
                return cotas;
        } catch (Exception e) {
            helper.showErrorDialog("TabelaNumeros", "public List<NumeroItem> getStatusNumero(long ID_RIFA, int statusGet)", e);
        }
        return cotas;
    }

    /**
     * Assigns owner and status to each listed number inside one transaction; "1, 5,12" loses its
     * spaces and becomes three UPDATEs for numbers 1, 5 and 12.
     */
    public final void updateNumbers(long rifaId, String nome, String fone, int status, String numeros) {

        // This local array shadows the numbers field, so the cached list keeps its earlier status
        // values.
        String[] numbers;
        SQLiteDatabase db = this.database;

        try {
            db.beginTransaction();

            numbers = numeros.replace(" ", "").split(",");
            for (String cota : numbers) {
                db.execSQL("UPDATE grid_numeros SET nome = ? ,telefone = ? ,status = ? WHERE id_rifa = ? AND numero = ?",
                        new Object[]{nome, fone, status, rifaId, Integer.parseInt(cota)});
            }

            // Reached only when every UPDATE ran. A SQLException skips it, so endTransaction rolls
            // all updates back and the method returns normally; a non-numeric entry throws
            // NumberFormatException, which also rolls back but reaches the caller.
            db.setTransactionSuccessful();
        } catch (SQLException ignored) {

        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Nothing is dropped on upgrade; the table is only created when missing, and the extra
        // columns are left to ensureColumns.
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Write-ahead logging is turned off on API 28 and later, so the file uses the non-WAL
        // journal there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            db.disableWriteAheadLogging();
        }
    }

    /**
     * Opening the database here may run onCreate, onUpgrade and onOpen before settings and helper
     * are assigned, so those callbacks must not use either; ensureColumns comes last because it
     * needs both database and helper.
     */
    public NumberDatabaseHelper(Context context) {
        super(context, "sorteador_pro", null, 10);
        database = this.getWritableDatabase();
        settings = new PreferencesStore(context.getSharedPreferences("configGerais", Context.MODE_PRIVATE));
        helper = new BackupHelper(context);
        ensureColumns(false);
    }
}
