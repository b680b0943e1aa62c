/*
 * Robolectric tests of the backup screen, driven through its pager pages: a tap on a page makes a
 * backup, and with the restore switch on the same tap opens the document picker. FakeMediaStore
 * stands in both for the storage backups are written to and for the file the picker returns. The
 * helpers read the names table directly, read the latest toast and confirm the restore dialog.
 * Each test builds the activity itself, so data can be prepared around it.
 */
package br.com.obroria.sortear.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.obroria.sortear.R;

import app.backup.BackupHelper;
import app.database.RaffleDatabase;
import app.names.ui.NamesDatabase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    private BackupActivity activity;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    private void start() {
        activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
    }

    private View page(String title) {
        ViewGroup pager = activity.viewPager;
        // Only pages the pager has already instantiated are its children, so only those can be
        // found; a missing title fails with the title as the message.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tituloBackupRest)).getText().toString().equals(title)) {
                return child;
            }
        }
        throw new AssertionError(title);
    }

    private String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private void addNames(String... names) {
        NamesDatabase db = new NamesDatabase(activity);
        for (String name : names) {
            // Bound parameters keep names that contain quotes intact.
            db.database.execSQL("INSERT INTO nomes (nome) VALUES (?)", new Object[]{name});
        }
        db.close();
    }

    private int countNames() {
        NamesDatabase db = new NamesDatabase(activity);
        Cursor cursor = db.database.rawQuery("SELECT * FROM nomes", null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /** Restore mode, a tap on the page, and the picker answering with this file. */
    private void pick(String title, File file) {
        // The switch must be on before the tap, since the same tap otherwise creates a backup.
        activity.restoreSwitch.setChecked(true);
        page(title).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The result carries a content URI from the fake store, not a file path, so the restore
        // reads the file through the resolver.
        Uri uri = FakeMediaStore.add(file);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // Lets the activity finish the work it posts after the result, such as its dialog or
        // toast.
        ShadowLooper.idleMainLooper();
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void namesSurviveBackupClearingAndRestore() throws Exception {
        start();
        addNames("Ana", "Bia");
        page("Nomes").performClick();
        assertEquals("Backup criado!", toast());
        assertTrue(((TextView) page("Nomes").findViewById(R.id.descBackRest)).getText().toString().startsWith("Backup criado!\nNome: SortearNomes_"));
        // A single tap must leave exactly one file in the manual-backup folder under external
        // storage; that file is restored below.
        File[] backups = new File(Environment.getExternalStorageDirectory(), "Documents/Sortear/Backup_MANUAL_BancoDeDados").listFiles();
        assertEquals(1, backups.length);

        // Empties the table through the app's own helper, so the count going from 0 to 2 proves
        // the restore.
        new NamesDatabase(activity).database.execSQL("DELETE FROM nomes");
        assertEquals(0, countNames());

        pick("Nomes", backups[0]);
        confirm();
        assertEquals("Restauração concluída!", toast());
        assertEquals(2, countNames());
        assertTrue(activity.prefs.getString("RBNomes").startsWith("Backup restaurado!"));
    }

    @Test
    public void raffleRowsSurviveBackupClearingAndRestore() throws Exception {
        start();
        RaffleDatabase raffles = new RaffleDatabase(activity);
        // Inserts one row with every column set, bypassing the create form, so the backup has
        // exactly one raffle.
        raffles.db.execSQL("INSERT INTO beltavia (caminhoFoto, descricao, premio, data_rifa, valor_numero, qtd_grid_numeros, chave_pix, id_tema) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"", "Rifa da escola", "Bicicleta", "31/12/2030", "2.50", 10, "", 1});
        raffles.close();
        page("Beltavia").performClick();
        assertEquals("Backup criado!", toast());
        File backup = new File(Environment.getExternalStorageDirectory(), "Documents/Sortear/Backup_MANUAL_BancoDeDados").listFiles()[0];

        raffles = new RaffleDatabase(activity);
        raffles.db.execSQL("DELETE FROM beltavia");
        raffles.close();
        pick("Beltavia", backup);
        confirm();
        assertEquals("Restauração concluída!", toast());
        assertEquals("Rifa da escola", new RaffleDatabase(activity).getAllRaffles().get(0).description);
    }

    @Test
    public void restoreRefusesOtherFilesAndBackupNeedsData() throws Exception {
        start();
        // With no names stored, a backup tap only shows a toast.
        page("Nomes").performClick();
        assertEquals("Sem dados no momento para fazer o backup!", toast());

        File text = new File(activity.getFilesDir(), "nomes.txt");
        new FileOutputStream(text).close();
        pick("Nomes", text);
        assertTrue(toast().startsWith("E permitido somente arquivos com a extensão (.db)"));
        // No leftover working file whose name is all digits may remain in the data directory after
        // the refusal.
        assertEquals(0, new File(activity.getApplicationInfo().dataDir).listFiles(f -> f.getName().matches("\\d+")).length);
        // sumiu.db is never created, so opening it through the fake store fails and the restore
        // reports that it could not restore.
        pick("Nomes", new File(activity.getFilesDir(), "sumiu.db"));
        assertEquals("Não foi possível restaurar!", toast());

        addNames("Ana");
        File names = new File(activity.getFilesDir(), "nomes.db");
        // A real names database under a .db name passes the extension check but is then refused as
        // incompatible with the raffle database.
        BackupHelper.copyFileByPath(activity.getDatabasePath("sorteioDeNomesDB").getPath(), names.getPath());
        pick("Beltavia", names);
        confirm();
        assertTrue(toast().endsWith("não é compatível com o banco ''Sortear Beltavia''."));

        File folder = new File(Environment.getExternalStorageDirectory(), "Documents/Sortear/Backup_MANUAL_BancoDeDados");
        folder.getParentFile().mkdirs();
        // A plain file where the backup folder belongs makes the folder impossible to create, so
        // the backup fails with its own toast.
        new FileOutputStream(folder).close();
        activity.restoreSwitch.setChecked(false);
        page("Nomes").performClick();
        assertEquals("Não foi possível criar o backup!", toast());
    }

    @Test
    public void folderButtonFallsBackToTheFileManagerDialogAndHelpOpensItsLink() {
        start();
        activity.tutorialLayout.performClick();
        assertEquals("https://youtu.be/xxxxxxxxxxx", shadowOf(activity).getNextStartedActivity().getDataString());

        // Robolectric does not check by default whether an intent resolves, so the start succeeds
        // and the opening toast appears; a null view is accepted.
        activity.abrirFolder(null);
        assertEquals("Abrindo pasta...", ShadowToast.getTextOfLatestToast());

        // With checking on, the same start finds no activity and throws, and the screen falls back
        // to its file-manager dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.abrirFolder(null);
        assertEquals("Esuper - Explorador de arquivos",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
