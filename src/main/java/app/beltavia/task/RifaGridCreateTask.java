/*
 * Fills the grid_numeros table with blank raffle numbers for one raffle in the background, and
 * reports percentage progress to static progress widgets on BeltaviaActivity. When the raffle has
 * no numbers yet it creates `count` rows; otherwise it appends rows from `count` up to
 * `existingCount`. Each row can carry a label from the chosen theme, plus an accent-free,
 * upper-cased copy of that label for filtering. All inserts share one transaction, so an exception
 * leaves the table unchanged. onPreExecute creates the dialog that onPostExecute dismisses, so the
 * task must run through execute().
 */
package app.beltavia.task;

import app.themes.model.Tema;
import app.themes.model.ThemeItem;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import app.backup.BackupHelper;
import app.database.NumberDatabaseHelper;

import app.themes.ThemeRepository;

import java.text.Normalizer;
import java.util.List;

public final class RifaGridCreateTask extends AsyncTask<Void, Object, Boolean> {
    /**
     * In the appending case, count is the current size and existingCount is the target size; in
     * the first-fill case, count is the number of rows to create.
     */
    public int count = 0;
    public int existingCount = 0;
    public int createdCount = 0;
    public int themeIndex = 0;
    public long rifaId = 0;
    public boolean sequential = false;
    public Tema theme;
    public ProgressDialog progressDialog;
    public final NumberDatabaseHelper database;
    public final BackupHelper helper;
    public final BeltaviaActivity activity;

    public RifaGridCreateTask(BeltaviaActivity activity, long rifaId, int count, boolean sequential, int qtdExistentes, int temaIndex) {
        this.activity = activity;
        this.rifaId = rifaId;
        this.count = count;
        this.sequential = sequential;
        this.existingCount = qtdExistentes;
        this.themeIndex = temaIndex;
        this.helper = new BackupHelper(activity);
        this.database = new NumberDatabaseHelper(activity);
        ThemeRepository themeRepo = ThemeRepository.getInstance(activity);
        // Indices 1 and -1 leave theme null; any other value is shifted by two into the theme
        // list, so index 2 selects the first theme.
        if (temaIndex != 1 && temaIndex != -1) {
            this.theme = themeRepo.getThemes().get(temaIndex - 2);
        }
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        long rifaId = this.rifaId;
        createdCount = 0;
        SQLiteDatabase db = database.getWritableDatabase();
        // Every insert below runs inside this transaction, which is far faster than committing
        // each row separately.
        db.beginTransaction();

        boolean sucess = true;
        try {
            int j = database.countNumbers(rifaId);

            boolean sequential = this.sequential;
            int nextIndex;
            int count = this.count;
            Tema tema = this.theme;
            // No rows yet for this raffle, so it is filled from scratch.
            if (j == 0) {
                int index = 0;
                while (index < count) {
                    nextIndex = index + 1;
                    createdCount = nextIndex;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id_rifa", rifaId);
                    // Sequential grids start at 0 and the others at 1, so count 100 yields 0..99
                    // or 1..100.
                    contentValues.put("numero", sequential ? index : createdCount);
                    contentValues.put("nome", "");
                    contentValues.put("telefone", "");
                    contentValues.put("status", 0);
                    if (tema != null) {
                        List<ThemeItem> items = tema.items;
                        if (themeIndex != 1) {
                            // The theme must have at least `count` items, because item i labels
                            // number i.
                            String tema_formatado = items.get(index).title;
                            if (tema_formatado.contains("\n")) {
                                // A multi-line title keeps only its second line as the label.
                                tema_formatado = tema_formatado.split("\n")[1];
                            }
                            contentValues.put("tema", tema_formatado);
                            // NFD splits accented letters into a base letter plus combining marks,
                            // and the marks are then stripped, so "Ação" becomes "ACAO".
                            String temaFiltro = Normalizer.normalize(tema_formatado, Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "");
                            temaFiltro = temaFiltro.toUpperCase();
                            contentValues.put("temaFiltro", temaFiltro);
                        }
                    }
                    db.insert("grid_numeros", null, contentValues);
                    index = nextIndex;
                    // Integer percentage of rows done: the 37th of 100 rows publishes 37.
                    publishProgress(Integer.valueOf((int) ((((float) createdCount) / ((float) count)) * 100.0f)));
                }
            } else {
                // The raffle already has rows, so the new rows continue numbering after the
                // existing ones.
                createdCount = count;
                int existingCount = this.existingCount;
                // With count 100 and existingCount 150 on a non-sequential grid, this adds numbers
                // 101..150.
                for (j = count; j < existingCount; j++) {
                    createdCount++;
                    // The counter is bumped before the insert, so the first new row already
                    // reports 101/150, which is 67%. The divisor falls back to count when
                    // existingCount is zero.
                    publishProgress(Integer.valueOf((int) ((((float) createdCount) / ((float) (existingCount != 0 ? existingCount : count))) * 100.0f)));
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id_rifa", rifaId);
                    contentValues.put("numero", sequential ? j : j + 1);
                    contentValues.put("nome", "");
                    contentValues.put("telefone", "");
                    contentValues.put("status", 0);
                    if (tema != null) {
                        List<ThemeItem> items = tema.items;
                        String tema_formatado = items.get(j).title;
                        if (tema_formatado.contains("\n")) {
                            tema_formatado = tema_formatado.split("\n")[1];
                        }
                        contentValues.put("tema", tema_formatado);
                        String temaFiltro = Normalizer.normalize(tema_formatado, Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "");
                        temaFiltro = temaFiltro.toUpperCase();
                        contentValues.put("temaFiltro", temaFiltro);
                    }
                    db.insert("grid_numeros", null, contentValues);
                }
            }

            // Only reached when no insert threw. Otherwise endTransaction rolls back and the
            // exception leaves doInBackground.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // This is always true when the method returns normally, since failure is reported only by
        // an exception.
        return sucess;
    }

    @Override
    public final void onPostExecute(Boolean sucess) {
        super.onPostExecute(sucess);
        // The dialog comes from onPreExecute.
        this.progressDialog.dismiss();
        if (sucess) {
            // The screen is refreshed and notified only on success. The progress widgets are
            // hidden in every case.
            activity.refreshBeltavia(false);
            activity.onNumbersCreated();
        }
        BeltaviaActivity.progressQtdNumeros.setVisibility(View.GONE);
        BeltaviaActivity.porcentQtdNumeros.setVisibility(View.GONE);
    }

    @Override
    public final void onPreExecute() {
        BeltaviaActivity.porcentQtdNumeros.setVisibility(View.VISIBLE);
        BeltaviaActivity.progressQtdNumeros.setVisibility(View.VISIBLE);
        String titulo = "Aguarde!";
        // The message shows how many rows will be added: count for a fresh grid, otherwise the
        // difference, so 150 - 100 gives "Criando 50 números...".
        String mensagem = "Criando " + (existingCount == 0 ? count
                : existingCount - count) + " números...";
        progressDialog = ProgressDialog.show(activity, titulo, mensagem, true);
    }

    @Override
    public final void onProgressUpdate(Object[] progress) {
        // progress[0] is the Integer percentage published by doInBackground.
        BeltaviaActivity.progressQtdNumeros.setProgress((Integer) progress[0]);
        BeltaviaActivity.porcentQtdNumeros.setText(progress[0] + "%");
    }
}
