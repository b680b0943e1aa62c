/*
 * Imports names from a file in the three phases of AsyncTask. onPreExecute resets and shows
 * NomeActivity's shared static progress views. doInBackground inserts each non-empty line into the
 * activity's database and publishes a percentage after each insert. onPostExecute hides the views,
 * reloads the list and unlocks drawing. The bar ends at 100 only when lineCount equals the number
 * of lines inserted.
 */
package importacao;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.nomes.NomeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Adds each non-empty line of the picked text file to the "nomes" table, shows the share done in
 * NomeActivity's progress bar and percentage, then reloads the list. lineCount is the number of
 * non-empty lines that NomeActivity.lerArquivo counted.
 */
public final class ImportNamesTask extends AsyncTask<Void, Integer, Void> {
    public final NomeActivity activity;
    public final Intent data;
    public final int lineCount;

    public ImportNamesTask(NomeActivity activity, Intent data, int lineCount) {
        this.activity = activity;
        this.data = data;
        this.lineCount = lineCount;
    }

    @Override
    public final void onPreExecute() {
        // The reset comes first, so the last import's value does not flash when the bar reappears.
        NomeActivity.progressBarNomes.setProgress(0);
        NomeActivity.progressBarNomes.setVisibility(View.VISIBLE);
        NomeActivity.porcentNomes.setVisibility(View.VISIBLE);
    }

    @Override
    public final Void doInBackground(Void... params) {
        int imported = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                activity.getContentResolver().openInputStream(data.getData())))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The same test as lerArquivo, so the last line reaches 100%.
                if (!line.equalsIgnoreCase("")) {
                    ContentValues values = new ContentValues();
                    values.put("nome", line);
                    activity.dbHelper.database.insert("nomes", null, values);
                    imported++;
                    // This is integer division: with lineCount 3 the steps are 33, 66 and 100.
                    publishProgress(imported * 100 / lineCount);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onProgressUpdate(Integer... values) {
        NomeActivity.progressBarNomes.setProgress(values[0]);
        NomeActivity.porcentNomes.setText(values[0] + "%");
    }

    @Override
    public final void onPostExecute(Void result) {
        NomeActivity.progressBarNomes.setVisibility(View.GONE);
        NomeActivity.porcentNomes.setVisibility(View.GONE);
        // The list is reloaded before the size check, so the check counts the imported names.
        activity.carregarNomes();
        // As in adicionarNome, the second name unlocks drawing.
        if (activity.nomes.size() > 1) {
            activity.btnSortear.setLocked(false);
            activity.btnSortear.setText(activity.getText(R.string.btn_sortear));
        }
    }
}
