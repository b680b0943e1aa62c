/*
 * Robolectric tests that drive the raffle list as a user would. Raffles are created through the
 * create dialog, an option is then tapped on the first card's sheet, and the results are checked
 * in the raffle, number-grid and ranking tables, in the preferences and the clipboard, and in the
 * generated files and dialogs. Background tasks that write the number grid or the photo are
 * awaited by polling the database with short sleeps while the main looper is drained. OnlineDevice
 * and FakeMediaStore supply the network and the storage the activity expects.
 */
package br.com.obroria.sortear.beltavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.TextInputLayout;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.backup.BackupHelper;
import app.database.NumberDatabaseHelper;
import app.database.RaffleDatabase;
import app.model.Cota;
import app.model.Raffle;
import app.parcel.ParcelableRecordV2;
import br.com.obroria.sortear.OnlineDevice;
import br.com.obroria.sortear.R;
import br.com.obroria.sortear.backup.FakeMediaStore;

/**
 * The raffle list (BeltaviaActivity): each job on raffles made through its create form, then the
 * form's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class BeltaviaActivityTest {
    private Application app;
    private BeltaviaActivity activity;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts online, before any activity is built.
        OnlineDevice.connect();
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now; posted UI updates reach the views only
        // through this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the list as a returning user: permissions given, tutorial seen. */
    private void abrir() {
        // Both permissions are granted before the build, and the flag is committed before it, so
        // the activity neither asks for permissions nor covers the screen with tap targets.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        prefs().edit().putBoolean("tutorialBeltavia", true).commit();
        activity = Robolectric.buildActivity(BeltaviaActivity.class).setup().get();
        idle();
    }

    private SharedPreferences prefs() {
        // configGerais holds the tutorial flag, the status colours and a key per raffle id, as the
        // tests below read them.
        return app.getSharedPreferences("configGerais", Context.MODE_PRIVATE);
    }

    private static EditText campo(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private Dialog novoFormulario() {
        // The plus button opens the create form as a dialog, which is taken as the latest dialog.
        activity.findViewById(R.id.btnMaisRifa).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void premio(Dialog dialog, String premio) {
        campo(dialog, R.id.addPremioRifa).setText(premio);
        // The add-row button moves the typed prize into a new numbered row; with an empty field it
        // shows the required error instead.
        dialog.findViewById(R.id.addRowEditText).performClick();
    }

    /** The create form filled in: the theme at that spinner position, one prize, 2,50 a number. */
    private Dialog formulario(int tema, String descricao, String qtd, String pix) {
        Dialog dialog = novoFormulario();
        ((Spinner) dialog.findViewById(R.id.spinnerTemas)).setSelection(tema);
        // Drains the looper so the spinner's selection reaches the form before the other fields
        // are filled.
        idle();
        campo(dialog, R.id.addDescRifa).setText(descricao);
        premio(dialog, "Uma bicicleta");
        campo(dialog, R.id.addQtdNumerosRifa).setText(qtd);
        // The price is typed as cents: 250 becomes 2,50.
        campo(dialog, R.id.addValorNumeroRifa).setText("250");
        if (pix != null) {
            // Toggling this box makes the PIX key field required, as the create test shows.
            dialog.findViewById(R.id.cbSemPIX).performClick();
            campo(dialog, R.id.etChavePIX).setText(pix);
        }
        return dialog;
    }

    /** Taps "ok" on the form and waits for RifaGridCreateTask to write the numbers. */
    private Raffle salvar(Dialog dialog, int numeros) throws InterruptedException {
        dialog.findViewById(R.id.okRifa).performClick();
        idle();
        // Takes the last row of getAllRaffles as the new raffle, which depends on that list
        // keeping insertion order.
        ArrayList<Raffle> rifas = new RaffleDatabase(app).getAllRaffles();
        Raffle rifa = rifas.get(rifas.size() - 1);
        esperarNumeros(rifa, numeros);
        // Reads the raffle again by id instead of returning the copy taken before the wait.
        return new RaffleDatabase(app).findRaffle(rifa.id);
    }

    private void esperarNumeros(Raffle rifa, int numeros) throws InterruptedException {
        NumberDatabaseHelper grid = new NumberDatabaseHelper(app);
        // Polls up to 100 times at 50 ms, about five seconds, until the grid holds the expected
        // count, and runs main-looper work between polls so posted follow-ups are not left
        // waiting.
        for (int i = 0; i < 100 && grid.countNumbers(rifa.id) != numeros; i++) {
            Thread.sleep(50);
            idle();
        }
        // A last pause and drain after the count matches lets the task's remaining writes and
        // callbacks end before the count is asserted.
        Thread.sleep(100);
        idle();
        assertEquals(numeros, grid.countNumbers(rifa.id));
    }

    /** The first card as the list's adapter binds it. */
    private View cartao() {
        RecyclerView lista = activity.beltaviaList;
        // Builds and binds a fresh holder for position 0 through the adapter with view type 0, so
        // the card can be read without a layout pass of the list.
        RecyclerView.ViewHolder holder = lista.getAdapter().createViewHolder(lista, 0);
        lista.getAdapter().bindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the option with that label on the sheet on top. */
    private static void tocarOpcao(String label) {
        ListView opcoes = ShadowDialog.getLatestDialog().findViewById(R.id.lvBSSAction);
        for (int i = 0; i < opcoes.getCount(); i++) {
            // Every entry whose label matches is clicked; when none matches nothing happens and
            // only the later assertions fail.
            if (((ParcelableRecordV2) opcoes.getItemAtPosition(i)).label.equals(label)) {
                // performItemClick needs a row view, so the adapter builds one for that position.
                opcoes.performItemClick(opcoes.getAdapter().getView(i, null, opcoes), i, i);
            }
        }
        idle();
    }

    /** Taps the first card, then that option of its sheet. */
    private void opcao(String label) {
        cartao().findViewById(R.id.cardRifa).performClick();
        idle();
        tocarOpcao(label);
    }

    /** The positive button of the dialog on top. */
    private static void confirmar() {
        // android.R.id.button1 is the positive button of a platform alert dialog, so this also
        // confirms the date picker.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    private static String tituloDoAlerta() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private int contar(String sql, Object id) {
        // The one argument is bound as text, and the query must return an integer in its first
        // column, such as a COUNT(*).
        Cursor cursor = new RaffleDatabase(app).db.rawQuery(sql, new String[]{String.valueOf(id)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void listShowsEachRaffleOnItsCard() throws InterruptedException {
        abrir();
        // Theme position 2 is shown as Animais; a second prize is added after the helper's
        // bicycle.
        Dialog dialog = formulario(2, "Rifa dos bichos", "12", "chave@pix.com");
        premio(dialog, "Um rádio");
        salvar(dialog, 12);

        View card = cartao();
        assertEquals("Animais", texto(card, R.id.tvTema));
        assertEquals("Rifa dos bichos", texto(card, R.id.tvDescricao));
        assertEquals("1º: Uma bicicleta\n2º: Um rádio", texto(card, R.id.tvPremio));
        // The draw date starts at the activity's dateText, which is why the card reads "É hoje!".
        assertEquals(activity.dateText, texto(card, R.id.tvDataRifa));
        assertEquals("É hoje!", texto(card, R.id.tvDiasRestantes));
        // The currency format may put a non-breaking space after R$; it is replaced so the text
        // compares with a plain space.
        assertEquals("R$ 2,50", texto(card, R.id.tvMoneyNumero).replace('\u00a0', ' '));
        assertEquals("12 Disponíveis!", texto(card, R.id.tvDisponiveis));
        assertEquals("chave@pix.com", texto(card, R.id.tvChavePIX));
        // beltaviaCountText is static, so it holds the text the latest activity wrote.
        assertEquals("1 Rifa", BeltaviaActivity.beltaviaCountText.getText().toString());
    }

    @Test
    public void createShowsTheErrorOfEachRequiredFieldThenSavesTheRaffleAndItsNumbers() throws InterruptedException {
        abrir();
        Dialog dialog = novoFormulario();
        View ok = dialog.findViewById(R.id.okRifa);
        TextInputLayout tema = dialog.findViewById(R.id.inputLayoutSpinner);
        // The theme error is shown as soon as the form opens, before any tap.
        assertEquals(activity.themeRequiredMessage, tema.getError());

        // Each ok tap reports only the first missing field, in the order description, prize, price
        // and PIX key, so the fields are filled one at a time.
        ok.performClick();
        assertEquals("Campo obrigatório!", campo(dialog, R.id.addDescRifa).getError());
        campo(dialog, R.id.addDescRifa).setText("Rifa da escola");
        ok.performClick();
        assertEquals("Obrigatório adicionar 1 prêmio!", campo(dialog, R.id.addPremioRifa).getError());
        premio(dialog, "Uma bicicleta");
        ok.performClick();
        assertEquals("Campo obrigatório!", campo(dialog, R.id.addValorNumeroRifa).getError());
        campo(dialog, R.id.addValorNumeroRifa).setText("250");
        dialog.findViewById(R.id.cbSemPIX).performClick();
        ok.performClick();
        assertEquals("Campo obrigatório!", campo(dialog, R.id.etChavePIX).getError());
        campo(dialog, R.id.etChavePIX).setText("chave@pix.com");
        ok.performClick();
        // With every text field filled but no theme chosen, ok still saves nothing and the theme
        // error stays.
        assertEquals(0, new RaffleDatabase(app).getAllRaffles().size());
        assertEquals(activity.themeRequiredMessage, tema.getError());

        ((Spinner) dialog.findViewById(R.id.spinnerTemas)).setSelection(1);
        idle();
        assertNull(tema.getError());
        ok.performClick();
        assertEquals("Campo obrigatório!", campo(dialog, R.id.addQtdNumerosRifa).getError());
        campo(dialog, R.id.addQtdNumerosRifa).setText("0");
        ok.performClick();
        // Zero is refused with its own message, separate from the one for an empty field.
        assertEquals("Informe a quantidade maior que 0", campo(dialog, R.id.addQtdNumerosRifa).getError());

        campo(dialog, R.id.addQtdNumerosRifa).setText("10");
        Raffle rifa = salvar(dialog, 10);
        assertFalse(dialog.isShowing());
        assertEquals("Rifa da escola", rifa.descricao);
        assertEquals("1º: Uma bicicleta", rifa.premio);
        // valorCota keeps the price as shown, 2,50; valorNumero gives the dotted form, as the
        // price test shows.
        assertEquals("2,50", rifa.valorCota);
        assertEquals("chave@pix.com", rifa.chavePix);
        assertEquals(1, rifa.idTema.intValue());
        // All ten numbers must exist as 1 to 10 with status 0, the state the card counts as
        // available.
        assertEquals(10, contar("SELECT COUNT(*) FROM grid_numeros WHERE id_rifa = ? AND numero BETWEEN 1 AND 10 AND status = 0", rifa.id));
    }

    @Test
    public void editEnlargesThenShrinksTheNumbers() throws InterruptedException {
        abrir();
        // With no key, the PIX checkbox stays as the form opened it.
        Raffle rifa = salvar(formulario(1, "Rifa do bairro", "10", null), 10);

        opcao("Editar");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rifa do bairro", campo(dialog, R.id.addDescRifa).getText().toString());
        assertEquals("2,50", campo(dialog, R.id.addValorNumeroRifa).getText().toString());
        // To enlarge, the quantity field takes the new total: 15 adds numbers 11 to 15.
        dialog.findViewById(R.id.rbAumentar).performClick();
        campo(dialog, R.id.addQtdNumerosRifa).setText("15");
        dialog.findViewById(R.id.okRifa).performClick();
        // An edit starts the grid task as a create does, so the same wait is needed.
        esperarNumeros(rifa, 15);
        assertEquals(15, new RaffleDatabase(app).findRaffle(rifa.id).qtdNumeros.intValue());
        assertEquals(5, contar("SELECT COUNT(*) FROM grid_numeros WHERE id_rifa = ? AND numero BETWEEN 11 AND 15", rifa.id));

        opcao("Editar");
        dialog = ShadowDialog.getLatestDialog();
        // Shrinking takes the new total from a range slider and is done after a single drain, with
        // no polling.
        dialog.findViewById(R.id.rbDiminuir).performClick();
        ((RangeSlider) dialog.findViewById(R.id.rsQtdGrids)).setValues(12f);
        dialog.findViewById(R.id.okRifa).performClick();
        idle();
        assertEquals(12, new RaffleDatabase(app).findRaffle(rifa.id).qtdNumeros.intValue());
        // Going from 15 down to 12 deletes numbers 13 to 15, and the card's available count
        // follows.
        assertEquals(0, contar("SELECT COUNT(*) FROM grid_numeros WHERE id_rifa = ? AND numero > 12", rifa.id));
        assertEquals("12 Disponíveis!", texto(cartao(), R.id.tvDisponiveis));
    }

    @Test
    public void deleteRemovesTheRaffleItsNumbersAndItsRanking() throws InterruptedException {
        abrir();
        Raffle rifa = salvar(formulario(1, "Rifa apagada", "10", null), 10);
        ContentValues vencedor = new ContentValues();
        // The ranking row is inserted directly in the winner format the table stores, so the
        // delete has one row to remove.
        vencedor.put("id_rifa", rifa.id);
        vencedor.put("vencedor", "Nome: Ana<-@@->Cota: 3<-@@->Prêmio: 1º: Uma bicicleta");
        new RaffleDatabase(app).db.insert("ranking_rifa", null, vencedor);

        opcao("Apagar");
        confirmar();

        assertEquals(0, contar("SELECT COUNT(*) FROM beltavia WHERE id = ?", rifa.id));
        assertEquals(0, contar("SELECT COUNT(*) FROM grid_numeros WHERE id_rifa = ?", rifa.id));
        assertEquals(0, contar("SELECT COUNT(*) FROM ranking_rifa WHERE id_rifa = ?", rifa.id));
        // The delete also removes the preference kept under the raffle's id.
        assertFalse(prefs().contains(String.valueOf(rifa.id)));
        assertEquals(0, activity.beltaviaList.getAdapter().getItemCount());
        assertEquals("0 Beltavia", BeltaviaActivity.beltaviaCountText.getText().toString());
    }

    @Test
    public void copyPixPutsTheKeyOnTheClipboard() throws InterruptedException {
        abrir();
        salvar(formulario(1, "Rifa com PIX", "10", "chave@pix.com"), 10);

        opcao("Copiar PIX");

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The key must reach both the system clipboard and the toast.
        assertEquals("chave@pix.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("chave@pix.com"));
    }

    @Test
    public void spreadsheetListsEachBuyerWithTheReservedAndPaidNumbers() throws Exception {
        // The spreadsheet is saved through the media store, so the fake provider is registered
        // before the activity starts.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        abrir();
        Raffle rifa = salvar(formulario(1, "Rifa da planilha", "10", null), 10);
        opcao("Gerar planilha excel");
        // With no reserved or paid numbers, no file is written and an alert says so.
        assertEquals("Arquivo não gerado!", tituloDoAlerta());

        NumberDatabaseHelper grid = new NumberDatabaseHelper(app);
        // Status 1 marks numbers 3 and 4 and status 2 marks number 5 for the same buyer; the sheet
        // must join them in one row, with reserved and paid in separate columns.
        grid.updateNumbers(rifa.id, "Ana", "+55,11999999999", 1, "3, 4");
        grid.updateNumbers(rifa.id, "Ana", "+55,11999999999", 2, "5");
        opcao("Gerar planilha excel");

        assertEquals("Arquivo ''Rifa da planilha.xls'' gerado!", tituloDoAlerta());
        File xls = new File(Environment.getExternalStorageDirectory(), "Documents/" + app.getString(R.string.app_name)
                + "/Planilhas_Geradas_SortearBeltavia/Rifa da planilha.xls");
        try (HSSFWorkbook planilha = new HSSFWorkbook(new FileInputStream(xls))) {
            HSSFSheet folha = planilha.getSheet("Rifa da planilha");
            // The phone is stored with a comma between country code and number, and the sheet
            // shows a space there.
            String[][] linhas = {{"Nome", "Telefone", "Reservados", "Pagos"}, {"Ana", "+55 11999999999", "3, 4", "5"}};
            for (int r = 0; r < linhas.length; r++) {
                for (int c = 0; c < 4; c++) {
                    assertEquals(linhas[r][c], folha.getRow(r).getCell(c).getStringCellValue());
                }
            }
        }

        // A file the storage cannot open is reported instead of written.
        assertTrue(xls.delete() && xls.mkdir());
        // A directory now sits at the file's path, so writing the file fails.
        opcao("Gerar planilha excel");
        assertEquals("Erro inesperado: arquivo não criado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachRefreshBacksTheRafflesUpAndAnEmptyListRestoresThem() throws InterruptedException {
        abrir();
        Raffle rifa = salvar(formulario(1, "Rifa guardada", "10", null), 10);
        // Saving a raffle refreshes the list, which writes the automatic backup database to this
        // path under the app's storage folder.
        String backup = new BackupHelper(app).getAppStoragePath() + "Backup_AUTOMATICO_SortearBeltavia/backupAutomatico.db";
        // Opened read-only so the check cannot change the backup; the subquery proves the grid
        // rows were copied too, 10 for this raffle.
        SQLiteDatabase copia = SQLiteDatabase.openDatabase(backup, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = copia.rawQuery("SELECT descricao, (SELECT COUNT(*) FROM grid_numeros WHERE id_rifa = ?) FROM beltavia",
                new String[]{String.valueOf(rifa.id)});
        assertTrue(cursor.moveToFirst());
        assertEquals("Rifa guardada", cursor.getString(0));
        assertEquals(10, cursor.getInt(1));
        cursor.close();
        copia.close();

        // This option only shows where the automatic backup is kept, so the message must end with
        // that relative path.
        opcao("Local backups das suas beltavia");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith("/Backup_AUTOMATICO_SortearBeltavia/backupAutomatico.db"));

        opcao("Apagar");
        confirmar();
        assertEquals(0, activity.beltaviaList.getAdapter().getItemCount());
        // Reopening with an empty table brings the raffle back from the backup taken before the
        // delete, with its ten numbers.
        abrir();
        assertEquals(1, activity.beltaviaList.getAdapter().getItemCount());
        assertEquals("Rifa guardada", texto(cartao(), R.id.tvDescricao));
        assertEquals("10 Disponíveis!", texto(cartao(), R.id.tvDisponiveis));
    }

    /** The device's getBitmap decodes the picked image; Robolectric's gives a blank 100x100 one. */
    @Implements(MediaStore.Images.Media.class)
    public static class ImagemDaGaleria {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Reads through the resolver, so FakeMediaStore.openFile serves the file; bytes that
            // are no picture decode to null, and a missing file throws.
            try (InputStream entrada = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(entrada);
            }
        }
    }

    /** On the photo sheet on top, "Escolher foto", and the gallery hands back an image of that size. */
    private void escolherDaGaleria(Activity tela, int largura, int altura) throws IOException {
        tocarOpcao("Escolher foto");
        Intent pick = shadowOf(tela).getNextStartedActivityForResult().intent;
        // The gallery pick uses ACTION_PICK, unlike the document picker the backup restore opens.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The width is part of the file name, so each size gets its own cache file.
        File arquivo = new File(app.getCacheDir(), "foto" + largura + ".png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        shadowOf(tela).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FakeMediaStore.add(arquivo)));
    }

    /** Waits for RifaPhotoUploadTask to change the stored photo, then decodes it: null when there is none. */
    private Bitmap fotoGuardada(Raffle rifa, String antes) throws InterruptedException {
        // Polls for about five seconds until photoBase64 differs from the value before the action;
        // if it never changes, the current value is still decoded and the size checks fail.
        for (int i = 0; i < 100 && new RaffleDatabase(app).findRaffle(rifa.id).photoBase64.equals(antes); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        String base64 = new RaffleDatabase(app).findRaffle(rifa.id).photoBase64;
        if (base64.isEmpty()) {
            return null;
        }
        byte[] webp = Base64.decode(base64, Base64.DEFAULT);
        // Bytes 8 to 11 of a RIFF WebP file hold the ASCII tag WEBP, which proves the stored photo
        // was re-encoded as WebP.
        assertEquals("WEBP", new String(webp, 8, 4, StandardCharsets.US_ASCII));
        return BitmapFactory.decodeByteArray(webp, 0, webp.length);
    }

    private VisualRifaActivity visualizar(Intent abrirFoto, int botao) {
        // Starts the viewer with the card's intent and taps the child at that index in the save
        // button's row; the photo test uses 1 to rotate, 2 to replace and 3 to delete.
        VisualRifaActivity visual = Robolectric.buildActivity(VisualRifaActivity.class, abrirFoto).setup().get();
        ((ViewGroup) visual.salvaAlteracao.getParent()).getChildAt(botao).performClick();
        idle();
        return visual;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ImagemDaGaleria.class)
    public void photoIsStoredAsWebpAndTheViewerRotatesReplacesAndDeletesIt() throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        abrir();
        Raffle rifa = salvar(formulario(1, "Rifa com foto", "10", null), 10);
        // With no photo yet this tap opens the photo sheet; once a photo is stored, the same tap
        // starts the viewer.
        cartao().findViewById(R.id.jpegRifa).performClick();
        idle();
        escolherDaGaleria(activity, 40, 20);
        // The 40x20 picture keeps its width through the encoding.
        assertEquals(40, fotoGuardada(rifa, "").getWidth());

        cartao().findViewById(R.id.jpegRifa).performClick();
        Intent abrirFoto = shadowOf(activity).getNextStartedActivity();
        VisualRifaActivity visual = visualizar(abrirFoto, 1);
        // After a rotation the save button shows, marking an unsaved change.
        assertEquals(View.VISIBLE, visual.salvaAlteracao.getVisibility());
        // On the 320dp screen the last of the five buttons shows whole.
        ImageButton salva = visual.salvaAlteracao;
        RectF picture = new RectF(salva.getDrawable().getBounds());
        // Maps the drawable's bounds through the image matrix to find where the icon is drawn,
        // which must fit inside the button's padded width.
        salva.getImageMatrix().mapRect(picture);
        assertTrue(picture.left >= 0 && picture.right <= salva.getWidth() - salva.getPaddingLeft() - salva.getPaddingRight());
        visual.onBackPressed();
        String antes = new RaffleDatabase(app).findRaffle(rifa.id).photoBase64;
        // Leaving with an unsaved rotation asks to save; confirming stores the turned photo, whose
        // width is the old height, 20, and closes the viewer.
        confirmar();
        assertEquals(20, fotoGuardada(rifa, antes).getWidth());
        assertTrue(visual.isFinishing());

        visual = visualizar(abrirFoto, 2);
        antes = new RaffleDatabase(app).findRaffle(rifa.id).photoBase64;
        // The replacement is picked from the viewer itself, so the picker intent is read from that
        // activity.
        escolherDaGaleria(visual, 30, 30);
        assertEquals(30, fotoGuardada(rifa, antes).getHeight());

        // A picked file that is gone, or is no picture, leaves the stored photo as it is.
        antes = new RaffleDatabase(app).findRaffle(rifa.id).photoBase64;
        File texto = new File(app.getCacheDir(), "nota.png");
        try (FileOutputStream saida = new FileOutputStream(texto)) {
            saida.write("não é uma foto".getBytes(StandardCharsets.UTF_8));
        }
        // Each bad file goes through the viewer's replace path, and its result arrives as a normal
        // pick would.
        for (File ruim : new File[]{new File(app.getCacheDir(), "sumiu.png"), texto}) {
            visual = visualizar(abrirFoto, 2);
            tocarOpcao("Escolher foto");
            Intent pick = shadowOf(visual).getNextStartedActivityForResult().intent;
            shadowOf(visual).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FakeMediaStore.add(ruim)));
        }
        // As nothing changes, fotoGuardada waits its full five seconds before the unchanged height
        // of 30 is checked.
        assertEquals(30, fotoGuardada(rifa, antes).getHeight());

        visual = visualizar(abrirFoto, 3);
        antes = new RaffleDatabase(app).findRaffle(rifa.id).photoBase64;
        confirmar();
        // Confirming the delete leaves no stored photo.
        assertNull(fotoGuardada(rifa, antes));
        assertTrue(visual.isFinishing());
    }

    @Test
    public void statusColoursArePickedAndRestored() {
        abrir();
        activity.findViewById(R.id.ifvSeletorCores).performClick();
        idle();
        RecyclerView cores = ShadowDialog.getLatestDialog().findViewById(R.id.rvTipoStatus);
        // The dialog's list has no size in the test, so it is measured and laid out by hand to
        // create its three rows.
        cores.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        cores.layout(0, 0, 1000, 300);
        assertEquals(3, cores.getChildCount());
        assertEquals("Reservado", texto(cores.getChildAt(1), R.id.tvCor));

        cores.getChildAt(1).performClick();
        // Choosing the first list entry stores the first colour of the cores_status array for the
        // reserved status.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(app.getResources().getIntArray(R.array.cores_status)[0], prefs().getInt("COR_RESERVADO", 0));

        ((View) cores.getParent()).findViewById(R.id.btnRestaurarCores).performClick();
        // The restore button sits in the list's parent view and writes the three default colour
        // resources back.
        assertEquals(app.getColor(R.color.disponivel), prefs().getInt("COR_DISPONIVEL", 0));
        assertEquals(app.getColor(R.color.reservado), prefs().getInt("COR_RESERVADO", 0));
        assertEquals(app.getColor(R.color.pago), prefs().getInt("COR_PAGO", 0));
    }

    /** Taps the tap target over that view, once its animation lets it take taps. */
    private void tocarAlvo(int alvo) {
        // One second of looper time lets the overlay's entry animation end, since it takes no taps
        // before then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The tap target overlay is the decor view's last child.
        View tap = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(tap instanceof TapTargetView);
        View target = activity.findViewById(alvo);
        int[] onde = new int[2];
        target.getLocationInWindow(onde);
        // Aims at the centre of the target in window coordinates, the space the overlay's touch
        // events use.
        float x = onde[0] + target.getWidth() / 2f;
        float y = onde[1] + target.getHeight() / 2f;
        // A down at 0 ms and an up at 10 ms at the same point make a tap, not a long press.
        tap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tap.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void firstRunShowsTheTapTargetsAndAsksForThePermissions() {
        // Built without abrir, so there are no permissions and no tutorial flag: the tap targets
        // show and the permissions are asked for.
        activity = Robolectric.buildActivity(BeltaviaActivity.class).setup().get();
        tocarAlvo(R.id.ifvSeletorCores);
        tocarAlvo(R.id.btnMaisRifa);
        // The flag is written only once the third target is tapped.
        assertFalse(prefs().getBoolean("tutorialBeltavia", false));
        tocarAlvo(R.id.logarGoogleDrive);
        assertTrue(prefs().getBoolean("tutorialBeltavia", false));

        ShadowActivity.PermissionsRequest pedido = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, pedido.requestedPermissions);
        // Denying one of the two permissions is enough for the denial alert, and confirming it
        // closes the activity.
        activity.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permissões Negadas", tituloDoAlerta());
        confirmar();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawDateStartsTodayAndTheCardCountsTheDaysLeft() throws InterruptedException {
        abrir();
        Dialog dialog = formulario(1, "Rifa de sábado", "10", null);
        dialog.findViewById(R.id.clickDataRifa).performClick();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        long agora = System.currentTimeMillis();
        assertTrue(calendario.getDatePicker().getMinDate() <= agora);
        // The picker's minimum date must be now, within a minute, so no past day can be chosen.
        assertTrue(calendario.getDatePicker().getMinDate() > agora - 60000);
        Calendar data = Calendar.getInstance();
        data.add(Calendar.DAY_OF_MONTH, 5);
        calendario.updateDate(data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
        confirmar();
        // Five days ahead reads "Faltam 5 dias..." in the form and, after saving, on the card.
        assertEquals("Faltam 5 dias...", texto(dialog.findViewById(R.id.clickDataRifa), R.id.criarDiasRestantes));
        Raffle rifa = salvar(dialog, 10);
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        // The draw date is stored as dd/MM/yyyy text.
        assertEquals(formato.format(data.getTime()), rifa.dataRifa);
        assertEquals("Faltam 5 dias...", texto(cartao(), R.id.tvDiasRestantes));

        // The days pass: the draw was yesterday.
        data.add(Calendar.DAY_OF_MONTH, -6);
        // Rewrites every row's date to yesterday: five days ahead minus six.
        new RaffleDatabase(app).db.execSQL("UPDATE beltavia SET data_rifa = ?", new Object[]{formato.format(data.getTime())});
        activity.refreshBeltavia(false);
        assertEquals("Foi ontem!", texto(cartao(), R.id.tvDiasRestantes));

        // A change to summer time between the two dates shortens no day.
        TimeZone fuso = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // March 2024 in Berlin has 31 calendar days, one of them only 23 hours long, so
            // dividing the millisecond difference by a 24-hour day would give 743/24, truncated to
            // 30.
            assertEquals(31, RaffleDatabase.daysBetween("01/03/2024", "01/04/2024"));
        } finally {
            // The default zone is put back in finally, so later tests keep the host's zone.
            TimeZone.setDefault(fuso);
        }
    }

    @Test
    public void quantityIsCappedAt10000NumbersOrTheThemeSize() {
        abrir();
        Dialog dialog = novoFormulario();
        Spinner temas = dialog.findViewById(R.id.spinnerTemas);
        EditText qtd = campo(dialog, R.id.addQtdNumerosRifa);
        TextInputLayout limite = dialog.findViewById(R.id.TIL_Qtd_grids);
        // pasted before a theme is picked
        qtd.setText("12345678901");
        // An 11-digit paste, too large for an int, is still clamped to 10000.
        assertEquals("10000", qtd.getText().toString());

        temas.setSelection(1);
        idle();
        qtd.setText("20000");
        assertEquals("10000", qtd.getText().toString());
        // Theme position 1 allows up to 10000 and shows that limit as the field error.
        assertEquals("Limite de até 10.000 Números", limite.getError());

        temas.setSelection(3);
        idle();
        // Changing the theme clears the quantity, and position 3 caps it at 12, so 50 becomes 12.
        assertEquals("", qtd.getText().toString());
        qtd.setText("50");
        assertEquals("12", qtd.getText().toString());
        assertEquals("Limite de até 12 Cores", limite.getError());
    }

    @Test
    public void upToFivePrizesNumberedInOrder() {
        abrir();
        Dialog dialog = novoFormulario();
        dialog.findViewById(R.id.addRowEditText).performClick();
        // Adding an empty prize is refused with the required error.
        assertEquals("Campo obrigatório!", campo(dialog, R.id.addPremioRifa).getError());
        for (int i = 1; i <= 5; i++) {
            premio(dialog, "Prêmio " + i);
        }
        // After the fifth prize the add row is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.RLAddPremio).getVisibility());

        LinearLayout premios = dialog.findViewById(R.id.containerEditTexts);
        premios.getChildAt(0).findViewById(R.id.removeRow).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.RLAddPremio).getVisibility());
        // Removing the first prize shows the add row again with one of five slots free, and the
        // rows are renumbered: the old second prize becomes 1º.
        assertEquals("Disponível 1/5 ( Opcional )", campo(dialog, R.id.addPremioRifa).getHint().toString());
        assertEquals("1º: ", texto(premios.getChildAt(0), R.id.identificadorPremio));
        assertEquals("Prêmio 2", texto(premios.getChildAt(0), R.id.editTextRow));
    }

    @Test
    public void priceIsTypedAsCentsAndShownInReais() throws InterruptedException {
        abrir();
        Dialog dialog = formulario(1, "Rifa cara", "10", null);
        EditText preco = campo(dialog, R.id.addValorNumeroRifa);
        preco.setText("");
        for (char digito : "123456".toCharArray()) {
            // Appending one digit at a time runs the field's formatter on each change: the cents
            // 123456 become 1.234,56.
            preco.append(String.valueOf(digito));
        }
        assertEquals("1.234,56", preco.getText().toString());
        Raffle rifa = salvar(dialog, 10);
        // The stored value uses a dot and no grouping: 1234.56.
        assertEquals("1234.56", rifa.valorNumero());
        assertEquals("R$ 1.234,56", texto(cartao(), R.id.tvMoneyNumero).replace('\u00a0', ' '));
    }

    @Test
    public void numbersStartAtZeroWhenAskedAndKeepTheChosenPadding() throws InterruptedException {
        abrir();
        Dialog dialog = formulario(1, "Rifa do zero", "10", null);
        dialog.findViewById(R.id.rbComeca0).performClick();
        // Starting at zero with three-digit display, ten numbers run from 000 to 009.
        dialog.findViewById(R.id.rbExibir3D).performClick();
        Raffle rifa = salvar(dialog, 10);

        List<Cota> numeros = new NumberDatabaseHelper(app).loadNumbers(rifa.id);
        assertEquals("000", numeros.get(0).numero);
        assertEquals("009", numeros.get(9).numero);
        opcao("Editar");
        // The edit form comes back with the chosen padding option checked.
        assertTrue(((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rbExibir3D)).isChecked());
    }
}
