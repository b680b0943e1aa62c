/*
 * Robolectric tests for the raffle grid screen and the screens it starts: the contacts picker, the
 * buyers summary, the two ticket screens and the table of numbers. The abrir helper creates a
 * raffle through the list screen, opens it through the options sheet and keeps the grid's
 * controller in tela, and sair tears the grid down after each test. Buyers are either written
 * straight to the database with comprador, which then reloads the grid, or entered through the
 * edit dialog with editar and salvar. Screens started by the grid are built from the intent the
 * grid started, and results are fed back to the grid with receiveResult. Because dialogs, intents
 * and toasts are read back as the latest one shown, each step must finish before the next is
 * checked.
 */
package br.com.obroria.sortear.beltavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.backup.BackupHelper;
import app.beltavia.task.RifaPhotoUploadTask;
import app.database.NumberDatabaseHelper;
import app.database.RaffleDatabase;
import app.database.RankingDatabaseHelper;
import app.model.Cota;
import app.model.Raffle;
import app.parcel.ParcelableRecordV2;
import app.ranking.RankingItem;
import br.com.obroria.sortear.OnlineDevice;
import br.com.obroria.sortear.R;

import com.github.mikephil.charting.data.PieDataSet;
import com.hbb20.CountryCodePicker;

/**
 * The raffle grid's jobs, each on a raffle made through BeltaviaActivity's create dialog and opened
 * by its options sheet's "Abrir", then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GridNumerosActivityTest {
    /**
     * The prize text that RaffleForm.criarRifa gives a new raffle, expected verbatim in the
     * messages, tickets, winner sheet and ranking; it contains spaces, which the ranking checks
     * rely on when they split the winner line on spaces.
     */
    private static final String PREMIO = "1º: Uma bicicleta";
    private Application app;
    /**
     * Set by abrir; numero, comprador and rankingSalvo all use its id, so every test calls abrir
     * before them.
     */
    private Raffle rifa;
    /**
     * Stays null in tests that never open the grid, which is why sair checks it before driving the
     * lifecycle.
     */
    private ActivityController<GridNumerosActivity> tela;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        // Granting these permissions up front lets the camera, gallery and contacts paths run
        // without a prompt; the last test revokes the contacts permission to reach the refusal
        // path.
        OnlineDevice.connect();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_CONTACTS);
    }

    /** The user leaves the grid, which resets its selection state. */
    @After
    public void sair() throws ReflectiveOperationException {
        // Pause, stop and destroy are called in the order the platform uses, so the grid's
        // teardown code runs as it would on a device.
        if (tela != null) tela.pause().stop().destroy();
        // a touched speed bar stays in use for the whole process, and so does the night mode
        GridNumerosActivity.usarTempoSorteio = false;
        noturno(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static void idle() {
        // Advancing 100 ms of looper time runs the main-thread work that is already posted,
        // including short delays, without reaching the multi-second timers of the draw or the
        // image share.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for work handed to another thread (a Filter, a task) to come back to the main looper. */
    private static void ate(BooleanSupplier feito) throws InterruptedException {
        // Polls at most 250 times, sleeping 20 ms of real time each round (about 5 s in total)
        // while moving the looper on by 100 ms, so results posted back from a worker thread get
        // delivered.
        for (int i = 0; i < 250 && !feito.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checks the condition once more, so a wait that ran out fails the test here, not at a
        // later and less clear assertion.
        assertTrue(feito.getAsBoolean());
    }

    private static Dialog dialogo() {
        // Always the most recently shown dialog, so a sheet or confirmation opened by the last
        // click replaces the earlier dialog for every later read.
        return ShadowDialog.getLatestDialog();
    }

    private static String txt(Object tela, int id) {
        // Finds the view in a dialog, an activity or a plain view (such as a list row), depending
        // on what the caller passes.
        View view = tela instanceof Dialog ? ((Dialog) tela).findViewById(id)
                : tela instanceof Activity ? ((Activity) tela).findViewById(id) : ((View) tela).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private GridNumerosActivity abrir(String descricao) throws InterruptedException {
        return abrir(descricao, "", null);
    }

    /** Creates a raffle of 10 numbers at 2,50 with its PIX key and photo, and opens it as "Abrir" does. */
    private GridNumerosActivity abrir(String descricao, String pix, Bitmap foto) throws InterruptedException {
        BeltaviaActivity lista = Robolectric.buildActivity(BeltaviaActivity.class).setup().get();
        // Creates the raffle with the given description and PIX key through the same form code the
        // create dialog uses, and keeps it for the id-based helpers.
        rifa = RaffleForm.criarRifa(lista, descricao, pix);
        if (foto != null) {
            new RifaPhotoUploadTask(lista, foto, rifa.id, descricao, lista, null).execute();
            // The upload task finishes off the main thread, so this waits until the stored
            // raffle's image field is filled before the grid is opened.
            ate(() -> !new RaffleDatabase(app).findRaffle(rifa.id).image.isEmpty());
        }
        // The test expects the new raffle in the list's first card; tapping it opens the options
        // sheet that opcao then reads.
        lista.beltaviaList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardRifa).performClick();
        idle();
        opcao(dialogo(), "Abrir");
        // The grid is built from the intent the list screen started, so it receives exactly the
        // extras that "Abrir" put in it.
        tela = Robolectric.buildActivity(GridNumerosActivity.class, shadowOf(lista).getNextStartedActivity()).setup();
        idle();
        return tela.get();
    }

    /** A buyer's numbers saved by the app's helper; "Todos" reloads the grid as a user would. */
    private void comprador(GridNumerosActivity grid, String nome, String telefone, int status, String numeros) {
        // Status codes as the other tests read them back: 0 available, 1 reserved, 2 paid; numbers
        // are a comma-and-space list such as "5, 6".
        new NumberDatabaseHelper(app).updateNumbers(rifa.id, nome, telefone, status, numeros);
        // Without this reload the grid would keep the rows it loaded before the database write.
        grid.findViewById(R.id.CVerTodos).performClick();
        idle();
    }

    private void comprador(GridNumerosActivity grid, String nome, int status, String numeros) {
        // Phones are stored as country code, a comma, then the local number; this default gives
        // every such buyer the Brazilian code 55.
        comprador(grid, nome, "+55,11988887777", status, numeros);
    }

    private Cota numero(int numero) {
        for (Cota cota : new NumberDatabaseHelper(app).loadNumbers(rifa.id)) {
            // Numbers are stored as text, so the int is turned into a string before the compare,
            // and 3 matches only "3".
            if (cota.numero.equals(String.valueOf(numero))) return cota;
        }
        // Carries the missing number as the message, so a failed lookup names it.
        throw new AssertionError(numero);
    }

    private static CardView celula(GridNumerosActivity grid, int posicao) {
        // Lets the RecyclerView bind and lay out rows after the last change;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet.
        idle();
        return grid.rvGrid.findViewHolderForAdapterPosition(posicao).itemView.findViewById(R.id.cardCota);
    }

    private static int cor(CardView card) {
        // Takes the card's default colour, which is what the assertions compare against the colour
        // resources and the saved preference.
        return card.getCardBackgroundColor().getDefaultColor();
    }

    /** Taps a number of the grid and returns the edit dialog it opens. */
    private static Dialog editar(GridNumerosActivity grid, int posicao) {
        celula(grid, posicao).performClick();
        idle();
        return dialogo();
    }

    /** Fills the edit dialog (a null phone ticks "sem telefone"), picks a status and confirms. */
    private static void salvar(Dialog edicao, String nome, String telefone, int status) {
        ((EditText) edicao.findViewById(R.id.addNomeNumero)).setText(nome);
        if (telefone == null) {
            // A click on a freshly opened dialog ticks the box; calling salvar twice with a null
            // phone on the same dialog would untick it again.
            edicao.findViewById(R.id.cbSemTelefone).performClick();
        } else {
            ((EditText) edicao.findViewById(R.id.addTelefoneNumero)).setText(telefone);
        }
        ((RadioButton) edicao.findViewById(status)).setChecked(true);
        edicao.findViewById(R.id.okGridNumero).performClick();
        idle();
    }

    /** Picks an option of a bottom sheet by its label. */
    private static void opcao(Dialog folha, String rotulo) {
        // Bottom sheets list their choices as ParcelableRecordV2 items, matched here by their
        // label.
        ListView opcoes = folha.findViewById(R.id.lvBSSAction);
        for (int i = 0; i < opcoes.getAdapter().getCount(); i++) {
            if (((ParcelableRecordV2) opcoes.getAdapter().getItem(i)).label.equals(rotulo)) {
                shadowOf(opcoes).performItemClick(i);
                idle();
                return;
            }
        }
        // An unknown label fails the test and names the label.
        throw new AssertionError(rotulo);
    }

    private static int opcoes() {
        // Counts the choices of the latest dialog, so the sheet must already be the top dialog
        // when this is called.
        return ((ListView) dialogo().findViewById(R.id.lvBSSAction)).getAdapter().getCount();
    }

    /** The intent a share chooser started from this screen offers. */
    private static Intent escolhido(Activity tela) {
        // Each call takes the next started activity from the queue, so two calls in a row read two
        // separate starts.
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        // The chooser only wraps the real share, which is found in its EXTRA_INTENT.
        return escolha.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Shares a screen's ticket or table image through its button, after the second the screen waits. */
    private static void imagemCompartilhada(Activity tela, int botao) {
        tela.findViewById(botao).performClick();
        // Two seconds of looper time cover the screen's delay before the image is written and the
        // chooser is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent imagem = escolhido(tela);
        assertEquals("image/*", imagem.getType());
        assertNotNull(imagem.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A folder stands where a screen writes its image, then its button shares: the button comes back. */
    private void imagemNaoGravada(Activity tela, int botao, String temporario) {
        File arquivo = new File(new BackupHelper(app).getAppStoragePath(), temporario);
        // Both steps must succeed: the delete only works if an earlier share wrote the image, so
        // this helper must run after imagemCompartilhada; the folder left under the same name then
        // makes the next write fail.
        assertTrue(arquivo.delete() && arquivo.mkdir());
        tela.findViewById(botao).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the failed write the test expects the share button to be visible again, ready for
        // another try.
        assertEquals(View.VISIBLE, tela.findViewById(botao).getVisibility());
    }

    /**
     * The night mode as the names screen's "Tema" sets it for the whole app. Screens that earlier
     * tests left open are let go first, or the change would recreate them too.
     */
    private static void noturno(int modo) throws ReflectiveOperationException {
        // AppCompatDelegate keeps open screens in this private static set; it is read with
        // get(null) because the field is static, and clearing it leaves no screen for the mode
        // change to recreate.
        Field telas = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        telas.setAccessible(true);
        ((Collection<?>) telas.get(null)).clear();
        AppCompatDelegate.setDefaultNightMode(modo);
    }

    /** Whether an image drawn from a white ticket shows the text in its place darker than the ticket. */
    private static boolean legivel(Bitmap imagem, TextView texto) {
        // Luminance runs from 0 (black) to 1 (white), so the darkest pixel starts at the brightest
        // possible value and can only go down.
        float maisEscuro = 1;
        for (int x = texto.getLeft(); x < texto.getRight(); x++) {
            for (int y = texto.getTop(); y < texto.getBottom(); y++) {
                maisEscuro = Math.min(maisEscuro, Color.luminance(imagem.getPixel(x, y)));
            }
        }
        // The pixel at x=1 on the text's top row stands for the ticket's background: it must stay
        // above 0.9 (white) while some pixel of the text falls below 0.5, e.g. white paper with
        // black letters passes, and a dark panel in night mode fails.
        return Color.luminance(imagem.getPixel(1, texto.getTop())) > 0.9f && maisEscuro < 0.5f;
    }

    private static String aviso() {
        // Reads the text straight from the toast's view, so it only works for toasts that have a
        // TextView as their view.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The device has WhatsApp, which opens api.whatsapp.com links, and WhatsApp Business, which doesn't. */
    private void instalarWhatsApp() {
        ComponentName conversa = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        // Both packages are installed, so the app can find either one on the device.
        for (String pacote : new String[]{"com.whatsapp", "com.whatsapp.w4b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pacote;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Only the https VIEW filter on com.whatsapp's Conversation activity lets a link open
        // there; the w4b package gets no activity, so a share aimed at it has nothing to open it.
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(conversa);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(conversa, link);
    }

    private int rankingSalvo() {
        // Counts the saved ranking rows of the current raffle only, so winners of raffles from
        // other tests never add to it.
        return (int) DatabaseUtils.queryNumEntries(new RankingDatabaseHelper(app).database, "ranking_rifa",
                "id_rifa = ?", new String[]{String.valueOf(rifa.id)});
    }

    /** Starts the draw, lets its timer run out and returns the winner sheet's number, name and prize. */
    private static String sortear(GridNumerosActivity grid) {
        grid.cardSortear.performClick();
        // Ten seconds of looper time let the draw's timer run out and the winner sheet appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Dialog resultado = dialogo();
        // Joined with single spaces, e.g. "3 Ana 1º: Uma bicicleta"; split(" ") then gives the
        // number at index 0 and the name at index 1 only while the name has no space.
        return txt(resultado, R.id.TVGanhadorNumero) + " " + txt(resultado, R.id.TVGanhadorNome) + " " + txt(resultado, R.id.TVGanhadorPremio);
    }

    @Test
    public void gridShowsNumbersByStatusWithFiltersSearchAndMultiSelect() throws InterruptedException {
        // Written before the grid opens so the grid reads this colour for paid cells in place of
        // the pago resource.
        app.getSharedPreferences("configGerais", 0).edit().putInt("COR_PAGO", 0xFF123456).apply();
        GridNumerosActivity grid = abrir("Rifa do grid");
        comprador(grid, "Ana", 2, "2");
        comprador(grid, "Bruno", 1, "5, 6");

        // Ten numbers fit in one screen of six columns, so every row is laid out and celula always
        // finds its view holder.
        assertEquals(6, ((GridLayoutManager) grid.rvGrid.getLayoutManager()).getSpanCount());
        assertEquals(10, grid.rvGrid.getAdapter().getItemCount());
        // Ana's one paid number and Bruno's two reserved leave 10 - 1 - 2 = 7 available.
        assertEquals("Disponíveis: 7/10", grid.tvQtdDisponiveis.getText().toString());
        // Position 1 is number 2 (positions start at 0), Ana's paid number, which shows the saved
        // colour; position 4 is Bruno's reserved number 5.
        assertEquals(0xFF123456, cor(celula(grid, 1)));
        assertEquals(app.getColor(R.color.reservado), cor(celula(grid, 4)));
        assertEquals(app.getColor(R.color.disponivel), cor(celula(grid, 0)));

        // Pairs of filter button and expected count: 1 paid, 2 reserved, 3 unavailable (1 + 2) and
        // 7 available.
        int[][] filtros = {{R.id.CVerPago, 1}, {R.id.CVerReservado, 2}, {R.id.CVerNaoDisponiveis, 3}, {R.id.CVerDisponiveis, 7}};
        for (int[] filtro : filtros) {
            grid.findViewById(filtro[0]).performClick();
            idle();
            assertEquals(filtro[1], grid.rvGrid.getAdapter().getItemCount());
        }
        // After the last filter the chosen card takes its status colour and the other cards fall
        // back to grey.
        assertEquals(app.getColor(R.color.disponivel), cor(grid.cardDisponiveis));
        assertEquals(app.getColor(R.color.cinza), cor(grid.cardPago));

        grid.findViewById(R.id.CVerTodos).performClick();
        grid.etBuscar.setText("6");
        // The search runs through a Filter on another thread, so the count is polled, not read
        // straight after setText.
        ate(() -> grid.rvGrid.getAdapter().getItemCount() == 1);
        assertEquals("6", txt(celula(grid, 0), R.id.tvCota));
        // The switch moves the search from numbers to buyer names; "brun" then matches both of
        // Bruno's numbers, so the match is not case sensitive.
        grid.switchNumLetra.setChecked(true);
        grid.etBuscar.setText("brun");
        ate(() -> grid.rvGrid.getAdapter().getItemCount() == 2);
        grid.etBuscar.setText("");
        ate(() -> grid.rvGrid.getAdapter().getItemCount() == 10);

        // In multi-select mode a tap adds a cell to the selection rather than opening the edit
        // dialog.
        grid.cbMultiSelecao.performClick();
        celula(grid, 0).performClick();
        celula(grid, 2).performClick();
        // The counter is a static field of the grid class, so it is read through the class, not
        // the instance.
        assertEquals("Selecionada(s): 2", GridNumerosActivity.tvQtdSelecionada.getText().toString());
        assertEquals(View.VISIBLE, grid.fabMultiSelecao.getVisibility());
        grid.fabMultiSelecao.performClick();
        idle();
        assertEquals("Editar cotas", txt(dialogo(), R.id.TVEditarNumero));
        // Positions 0 and 2 are numbers 1 and 3, listed comma-separated in the dialog's title
        // line.
        assertEquals("1, 3", txt(dialogo(), R.id.numerosEditando));
    }

    @Test
    public void editDialogSellsReservesAndReturnsNumbersToAvailable() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa da venda");
        // Position 2 is number 3, and a single number gets the singular title.
        Dialog edicao = editar(grid, 2);
        assertEquals("Editar cota", txt(edicao, R.id.TVEditarNumero));
        assertEquals("3", txt(edicao, R.id.numerosEditando));
        salvar(edicao, "Carla", "11977776666", R.id.pagoRB);
        assertFalse(edicao.isShowing());
        assertEquals("Carla", numero(3).nome);
        // The typed local number is stored with the default country code 55 and the comma
        // separator.
        assertEquals("+55,11977776666", numero(3).telefone);
        assertEquals(2, numero(3).status);
        // Selling number 3 leaves 9 of 10 available.
        assertEquals("Disponíveis: 9/10", grid.tvQtdDisponiveis.getText().toString());
        assertEquals(app.getColor(R.color.pago), cor(celula(grid, 2)));

        salvar(editar(grid, 3), "Davi", null, R.id.reservarRB);
        // A sale marked without a phone is stored with 55 and an all-zero number, which the
        // summary later shows as having no phone.
        assertEquals("+55,00000000000", numero(4).telefone);
        assertEquals(1, numero(4).status);

        edicao = editar(grid, 2);
        assertEquals("Carla", txt(edicao, R.id.addNomeNumero));
        // The dialog shows the local part only, without the country code stored with it.
        assertEquals("11977776666", txt(edicao, R.id.addTelefoneNumero));
        assertTrue(((RadioButton) edicao.findViewById(R.id.pagoRB)).isChecked());
        ((RadioButton) edicao.findViewById(R.id.disponivelRB)).setChecked(true);
        edicao.findViewById(R.id.okGridNumero).performClick();
        // Choosing available for a sold number only opens a confirmation; the stored status stays
        // 2 until the user confirms.
        idle();
        assertEquals(2, numero(3).status);
        ((AlertDialog) dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming clears the buyer's name and sets the status back to 0.
        idle();
        assertEquals("", numero(3).nome);
        assertEquals(0, numero(3).status);
        assertFalse(edicao.isShowing());
        // Davi's reservation of number 4 keeps one number taken, so freeing number 3 gives 9/10
        // again.
        assertEquals("Disponíveis: 9/10", grid.tvQtdDisponiveis.getText().toString());

        // Another country picked is stored, and kept when the number is edited again.
        edicao = editar(grid, 4);
        ((CountryCodePicker) edicao.findViewById(R.id.ccpNumero)).setCountryForPhoneCode(351);
        // Country 351 is picked on the picker before saving, and stored in front of the local
        // number.
        salvar(edicao, "Eva", "912345678", R.id.pagoRB);
        // Reopening and saving again without touching the picker keeps 351 instead of going back
        // to the default 55.
        salvar(editar(grid, 4), "Eva Lima", "912345678", R.id.pagoRB);
        assertEquals("+351,912345678", numero(5).telefone);
    }

    @Test
    public void saleSharesToWhatsAppOrBusiness() throws Exception {
        instalarWhatsApp();
        GridNumerosActivity grid = abrir("Rifa do zap");
        Dialog edicao = editar(grid, 0);
        ((CheckBox) edicao.findViewById(R.id.CBCompartilharZap)).setChecked(true);
        salvar(edicao, "Ana", "11977776666", R.id.reservarRB);
        // With WhatsApp installed, the reservation share is sent straight to the com.whatsapp
        // package, not through a chooser.
        Intent whatsapp = shadowOf(grid).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        String url = whatsapp.getDataString();
        // The stored "+55,11977776666" becomes one phone parameter with no comma.
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=+5511977776666&text="));
        // The message goes url-encoded in the text parameter, so it is decoded as UTF-8 before the
        // check.
        assertTrue(URLDecoder.decode(url.split("text=")[1], "UTF-8").startsWith("---------- Reservado! ----------\n🎫 Sua cota: *1*\n🏆 Prêmio: *" + PREMIO));

        edicao = editar(grid, 1);
        ((CheckBox) edicao.findViewById(R.id.CBCompartilharZapBusiness)).setChecked(true);
        salvar(edicao, "Bia", "11955554444", R.id.pagoRB);
        // The Business package has no activity for the link, so the test expects a plain text
        // chooser instead.
        String texto = escolhido(grid).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto, texto.startsWith("---------- Pago! ----------\n🎫 Sua cota: *2*"));
        // The fallback comes with a toast naming it as the alternative share.
        assertEquals("WhatsApp não encontrado, compartilhamento alternativo!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactPickedInContatosFillsTheEditDialog() throws InterruptedException {
        RoboCursor agenda = new RoboCursor();
        agenda.setColumnNames(Arrays.asList(ContatosActivity.PROJECTION));
        // Two rows give Maria the same contact id in two formats, and a third is Pedro.
        agenda.setResults(new Object[][]{{1, "Maria Souza", "+55 11 91234 5678"}, {1, "Maria Souza", "+5511912345678"},
                {2, "Pedro Lima", "+5511987650000"}});
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, agenda);
        GridNumerosActivity grid = abrir("Rifa dos contatos");
        Dialog edicao = editar(grid, 0);
        edicao.findViewById(R.id.CVBuscarContato).performClick();
        Intent pedido = shadowOf(grid).getNextStartedActivityForResult().intent;

        ContatosActivity contatos = Robolectric.buildActivity(ContatosActivity.class, pedido).setup().get();
        // Maria's two rows count as one entry, so only two contacts are listed.
        assertEquals(2, contatos.recyclerView.getAdapter().getItemCount());
        ((EditText) contatos.findViewById(R.id.buscarContato)).setText("mari");
        // The contacts search filters on another thread, so the count is polled.
        ate(() -> contatos.recyclerView.getAdapter().getItemCount() == 1);
        idle();
        contatos.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(contatos.isFinishing());
        // The result the contacts screen set when it finished is handed back to the grid, as the
        // platform would deliver it.
        shadowOf(grid).receiveResult(pedido, shadowOf(contatos).getResultCode(), shadowOf(contatos).getResultIntent());
        assertEquals("Maria Souza", txt(edicao, R.id.addNomeNumero));
        // The test expects the number without spaces, as in Maria's second row.
        assertEquals("+5511912345678", txt(edicao, R.id.addTelefoneNumero));
    }

    @Test
    public void buyersSummaryListsSearchesAndHandsNumbersBackToTheEditDialog() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa do resumo");
        comprador(grid, "Ana", 2, "2");
        comprador(grid, "Bruno", 1, "5, 6");
        // Bruno now has reserved 5 and 6 and paid 8, so the summary holds one row per buyer, two
        // in all.
        comprador(grid, "Bruno", 2, "8");
        // The method is called directly with a null view; the test expects it to start the summary
        // for a result.
        grid.ProcurarNumeros(null);
        Intent pedido = shadowOf(grid).getNextStartedActivityForResult().intent;

        ResumoActivity resumo = Robolectric.buildActivity(ResumoActivity.class, pedido).setup().get();
        idle();
        assertEquals(2, resumo.resultsList.getAdapter().getItemCount());
        View bruno = resumo.resultsList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bruno", txt(bruno, R.id.buscar_Nome));
        // The comma between code and number is shown as a space.
        assertEquals("+55 11988887777", txt(bruno, R.id.buscar_Telefone));
        assertEquals("5, 6", txt(bruno, R.id.buscar_Reservado));
        // Reserved and paid numbers sit in separate fields of the same buyer's row.
        assertEquals("8", txt(bruno, R.id.buscar_Pago));
        resumo.searchField.setText("brun");
        idle();
        assertEquals(1, resumo.resultsList.getAdapter().getItemCount());

        resumo.resultsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // A buyer with both reserved and paid numbers gets two edit choices, one per status.
        assertEquals(2, opcoes());
        opcao(dialogo(), "Editar reservados");
        assertTrue(resumo.isFinishing());
        shadowOf(grid).receiveResult(pedido, shadowOf(resumo).getResultCode(), shadowOf(resumo).getResultIntent());
        idle();
        // The grid opens its edit dialog on the numbers the summary returned, with the buyer's
        // name filled in.
        assertEquals("5, 6", txt(dialogo(), R.id.numerosEditando));
        assertEquals("Bruno", txt(dialogo(), R.id.addNomeNumero));
    }

    @Test
    public void chartTabCountsNumbersByStatusAndTheMoney() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa do gráfico");
        comprador(grid, "Ana", 2, "1, 2, 3");
        comprador(grid, "Bruno", 1, "4");
        // Tab 1 swaps the grid for the pie chart, which the two next checks confirm.
        grid.tabOpcoes.getTabAt(1).select();
        idle();

        assertEquals(View.VISIBLE, grid.graficoPizza.getVisibility());
        assertEquals(View.GONE, grid.rvGrid.getVisibility());
        // Slices come in the order available, reserved, paid; with Ana's three paid and Bruno's
        // one reserved, 10 - 3 - 1 = 6 are available.
        PieDataSet fatias = grid.graficoPizza.getData().getDataSet();
        assertEquals("6 - Disponível", fatias.getEntries().get(0).getLabel());
        assertEquals("1 - Reservado", fatias.getEntries().get(1).getLabel());
        assertEquals("3 - Pago", fatias.getEntries().get(2).getLabel());
        assertEquals(3f, fatias.getEntries().get(2).getValue(), 0f);
        assertEquals(Arrays.asList(app.getColor(R.color.disponivel), app.getColor(R.color.reservado), app.getColor(R.color.pago)), fatias.getColors());
        // Price 2.50 times 10 numbers gives a goal of 25.00.
        assertEquals("🎫 Valor rifa: " + BackupHelper.formatCurrency(2.5) + "\n\n🏆 Meta: " + BackupHelper.formatCurrency(25), grid.tvInfoDinheiro.getText().toString());
        // Three paid numbers raise 3 × 2.50 = 7.50, leaving 25 - 7.50 = 17.50; the reserved number
        // is not counted.
        assertEquals("💰 Arrecadado: " + BackupHelper.formatCurrency(7.5) + "\n\n💸 Faltam: " + BackupHelper.formatCurrency(17.5), grid.tvArrecadado.getText().toString());
    }

    @Test
    public void drawPicksAPaidNumberAndKeepsTheRanking() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa do sorteio");
        // With no paid numbers the draw tab can't be used, so the grid goes back to tab 0 and
        // shows a toast.
        grid.tabOpcoes.getTabAt(2).select();
        idle();
        assertEquals(0, grid.tabOpcoes.getSelectedTabPosition());
        assertEquals("Sem números com o status ''Pago'' para sortear!", aviso());

        comprador(grid, "Ana", 2, "3");
        comprador(grid, "Bruno", 2, "7");
        comprador(grid, "Carla", 1, "5");
        grid.tabOpcoes.getTabAt(2).select();
        idle();
        // Carla's reserved number is left out: the draw tab lists only the two paid numbers.
        assertEquals(2, grid.rvGrid.getAdapter().getItemCount());
        String primeiro = sortear(grid);
        assertTrue(primeiro, primeiro.equals("3 Ana " + PREMIO) || primeiro.equals("7 Bruno " + PREMIO));
        assertEquals(1, rankingSalvo());

        // Choosing yes takes the winner out of the pool, so one number is left for the next draw.
        dialogo().findViewById(R.id.IBSimGrids).performClick();
        idle();
        assertEquals(1, grid.rvGrid.getAdapter().getItemCount());
        // With one number left, the second draw must give the other buyer.
        assertEquals(primeiro.startsWith("3") ? "7 Bruno " + PREMIO : "3 Ana " + PREMIO, sortear(grid));
        assertEquals(2, rankingSalvo());

        dialogo().findViewById(R.id.IBNaoGrids).performClick();
        grid.cardRanking.performClick();
        idle();
        Dialog ranking = dialogo();
        ListView vencedores = ranking.findViewById(R.id.component_list);
        assertEquals(2, vencedores.getAdapter().getCount());
        // The first ranking entry is the first winner, with name and number taken from the winner
        // line.
        assertEquals("Nome: " + primeiro.split(" ")[1] + "\nCota: " + primeiro.split(" ")[0] + "\nPrêmio: " + PREMIO,
                ((RankingItem) vencedores.getAdapter().getItem(0)).pontos);
        // Clearing deletes this raffle's saved winners and closes the ranking dialog.
        ranking.findViewById(R.id.limpar_ranking).performClick();
        idle();
        assertEquals(0, rankingSalvo());
        assertFalse(ranking.isShowing());
    }

    @Test
    public void drawWithTheSpeedBarAtZeroStillDrawsEachTime() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa relâmpago");
        comprador(grid, "Ana", 2, "3, 7");
        grid.tabOpcoes.getTabAt(2).select();
        idle();
        // The touch events after setProgress let the bar's touch handling run; the test then
        // expects a time factor of 0.
        grid.seekBarTempo.setProgress(50);
        grid.seekBarTempo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 5, 0));
        grid.seekBarTempo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 5, 0));
        assertEquals(0, grid.fatorTempo);

        Set<String> vencedores = new HashSet<>();
        // Each draw answers no, keeping both numbers in the pool, so across the runs both numbers
        // must win at least once.
        for (int i = 0; i < 20; i++) {
            vencedores.add(sortear(grid));
            dialogo().findViewById(R.id.IBNaoGrids).performClick();
        }
        assertEquals(2, vencedores.size());
    }

    @Test
    public void shareByStatusAsTextPhotoAndTicket() throws InterruptedException {
        // A 40×30 bitmap is uploaded as the raffle photo, so the photo share choice has an image
        // to send.
        GridNumerosActivity grid = abrir("Rifa compartilhada", "rifa@exemplo.com", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        comprador(grid, "Bruno", 1, "5, 6");
        grid.CompartilharNumeros(null);
        idle();
        // The first sheet lists three status choices and the second three formats for the chosen
        // status.
        assertEquals(3, opcoes());
        opcao(dialogo(), "Reservados");
        assertEquals(3, opcoes());
        opcao(dialogo(), "📑 Texto personalizado");
        String texto = escolhido(grid).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto, texto.startsWith("---------- Rifa: *Rifa compartilhada* ----------\n🏆 Prêmio: *" + PREMIO + "*\n📅 Dia do sorteio: *" + rifa.dataRifa));
        // The reserved numbers are joined with " | " at the end of the message, after the PIX key.
        assertTrue(texto, texto.endsWith("🔑 Chave PIX: *rifa@exemplo.com*\n\n🔢 Cotas reservadas: *5 | 6*"));

        grid.CompartilharNumeros(null);
        idle();
        opcao(dialogo(), "Reservados");
        opcao(dialogo(), "🖼 Foto rifa + 📑 Texto personalizado");
        Intent foto = escolhido(grid);
        assertEquals("image/*", foto.getType());
        assertNotNull(foto.getParcelableExtra(Intent.EXTRA_STREAM));
        // The photo share sends the image and the same text together.
        assertTrue(foto.getStringExtra(Intent.EXTRA_TEXT).endsWith("*5 | 6*"));

        grid.CompartilharNumeros(null);
        idle();
        opcao(dialogo(), "Reservados");
        opcao(dialogo(), "🎫 Bilhete personalizado ( Máximo: 500  )");
        // The ticket screen is built from the intent the grid started.
        BilheteShareActivity bilhete = Robolectric.buildActivity(BilheteShareActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        idle();
        // The title counts the numbers: two reserved give "2 Reservados".
        assertEquals("2 Reservados", bilhete.titleText.getText().toString());
        assertEquals("5 | 6", bilhete.numberValueText.getText().toString());
        assertEquals(PREMIO, bilhete.prizeValueText.getText().toString());
        assertEquals(rifa.dataRifa, bilhete.secondDateText.getText().toString());
        assertEquals(BackupHelper.formatCurrency(2.5), bilhete.moneyValueText.getText().toString());
        assertEquals("rifa@exemplo.com", bilhete.pixKeyText.getText().toString());
        assertEquals(View.VISIBLE, bilhete.ticketCard.getVisibility());
        bilhete.photoCheck.performClick();
        bilhete.dateCheck.performClick();
        bilhete.pixCheck.performClick();
        // Unticking photo, date and PIX hides the photo card and the PIX card, while the date area
        // becomes INVISIBLE and so keeps its space.
        assertEquals(View.GONE, bilhete.ticketCard.getVisibility());
        assertEquals(View.INVISIBLE, bilhete.drawDateLayout.getVisibility());
        assertEquals(View.GONE, bilhete.pixCard.getVisibility());
        imagemCompartilhada(bilhete, R.id.btnCompartBilheteShare);
        imagemNaoGravada(bilhete, R.id.btnCompartBilheteShare, "bilheteShareTemp.jpeg");
        // After the failed image write the ticket screen falls back to a plain text chooser.
        assertEquals("text/plain", escolhido(bilhete).getType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buyersTicketAndTableOfNumbersAreSharedAsImages() throws Exception {
        // In the dark, the shared ticket keeps its white panel with dark text.
        noturno(AppCompatDelegate.MODE_NIGHT_YES);
        // NATIVE graphics mode draws real pixels, which legivel needs to read the shared image.
        GridNumerosActivity grid = abrir("Rifa dos bilhetes", "rifa@exemplo.com", null);
        grid.cbMultiSelecao.performClick();
        celula(grid, 2).performClick();
        celula(grid, 3).performClick();
        grid.fabMultiSelecao.performClick();
        idle();
        Dialog edicao = dialogo();
        ((CheckBox) edicao.findViewById(R.id.CBCompartilharEm)).setChecked(true);
        // Ticking this box makes the save open the ticket editor for the two numbers just
        // reserved.
        salvar(edicao, "Caio", "11933332222", R.id.reservarRB);
        BilheteEditActivity bilhete = Robolectric.buildActivity(BilheteEditActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Reservado", bilhete.titleText.getText().toString());
        assertEquals("Caio", bilhete.nameText.getText().toString());
        assertEquals("Suas cotas", bilhete.ticketNumberLabel.getText().toString());
        // Positions 2 and 3 are numbers 3 and 4, and two numbers take the plural label.
        assertEquals("3, 4", bilhete.ticketNumberValue.getText().toString());
        // Two numbers at 2.50 give a total of 5.00.
        assertEquals(BackupHelper.formatCurrency(5), bilhete.totalText.getText().toString());
        assertEquals(View.VISIBLE, bilhete.pixCard.getVisibility());
        imagemCompartilhada(bilhete, R.id.btnShareBilheteEdit);
        Bitmap imagem = BitmapFactory.decodeFile(new File(new BackupHelper(app).getAppStoragePath(), "bilheteEditTemp.jpeg").getPath());
        // The image is decoded from the file the share wrote, and the name area must stay dark on
        // white even in night mode.
        assertTrue(legivel(imagem, bilhete.nameText));
        imagemNaoGravada(bilhete, R.id.btnShareBilheteEdit, "bilheteEditTemp.jpeg");
        // Unlike the ticket share screen, this screen starts nothing after the failed write and
        // only shows an error toast.
        assertNull(shadowOf(bilhete).getNextStartedActivity());
        assertEquals("Erro inesperado!", aviso());

        grid.CompartilharNumeros(null);
        idle();
        // With no status chosen first, the table starts with all 10 numbers; picking the reserved
        // radio leaves the 2 reserved ones.
        opcao(dialogo(), "Tabela das cotas ( Máximo: 300  )");
        TabelaNumerosActivity tabela = Robolectric.buildActivity(TabelaNumerosActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Rifa dos bilhetes", tabela.tvTituloTodos.getText().toString());
        assertEquals(10, tabela.gridNumeros.getAdapter().getItemCount());
        tabela.rbReservado.performClick();
        assertEquals(2, tabela.gridNumeros.getAdapter().getItemCount());
        imagemCompartilhada(tabela, R.id.btnShareTodos);
        imagemNaoGravada(tabela, R.id.btnShareTodos, "tabelaNumerosTemp.jpeg");
        assertNull(shadowOf(tabela).getNextStartedActivity());
        assertEquals("Erro inesperado!", aviso());
    }

    @Test
    public void saleNeedsNameAndPhoneAsksBeforeFreeingAndSharesNoPhoneAsText() throws InterruptedException {
        instalarWhatsApp();
        GridNumerosActivity grid = abrir("Rifa das regras");
        Dialog edicao = editar(grid, 0);
        salvar(edicao, "", "11977776666", R.id.pagoRB);
        // An empty name blocks the save with an error on the name field.
        assertEquals("Campo obrigatório!", ((EditText) edicao.findViewById(R.id.addNomeNumero)).getError().toString());
        ((EditText) edicao.findViewById(R.id.addTelefoneNumero)).setText("");
        salvar(edicao, "Ana", "", R.id.pagoRB);
        assertEquals("Campo obrigatório!", ((EditText) edicao.findViewById(R.id.addTelefoneNumero)).getError().toString());
        assertTrue(edicao.isShowing());
        // Both failed tries leave the dialog open and number 1 unsold.
        assertEquals(0, numero(1).status);

        ((CheckBox) edicao.findViewById(R.id.CBCompartilharZap)).setChecked(true);
        // Without a phone, even with WhatsApp ticked, the share falls back to a text chooser with
        // a toast saying why.
        salvar(edicao, "Ana", null, R.id.pagoRB);
        assertTrue(escolhido(grid).getStringExtra(Intent.EXTRA_TEXT).startsWith("---------- Pago! ----------"));
        assertEquals("Sem telefone, compartilhamento alternativo!", ShadowToast.getTextOfLatestToast());

        edicao = editar(grid, 0);
        ((RadioButton) edicao.findViewById(R.id.disponivelRB)).setChecked(true);
        edicao.findViewById(R.id.okGridNumero).performClick();
        idle();
        ((AlertDialog) dialogo()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Refusing the confirmation keeps the number paid and the edit dialog open.
        assertEquals(2, numero(1).status);
        assertTrue(edicao.isShowing());
    }

    @Test
    public void cancelledDrawSavesNoWinnerAndNoKeepsItInThePool() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa cancelada");
        comprador(grid, "Ana", 2, "3, 7");
        grid.tabOpcoes.getTabAt(2).select();
        idle();
        grid.cardSortear.performClick();
        // Two seconds into the draw the tabs are hidden, so the draw is still running here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, grid.tabOpcoes.getVisibility());
        grid.layoutCancelarSorte.performClick();
        // After cancelling, the tabs return and nothing is written to the ranking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, grid.tabOpcoes.getVisibility());
        assertEquals(0, rankingSalvo());

        // This draw saves a winner; answering no leaves both paid numbers in the grid.
        sortear(grid);
        dialogo().findViewById(R.id.IBNaoGrids).performClick();
        assertEquals(2, grid.rvGrid.getAdapter().getItemCount());
        grid.tabOpcoes.getTabAt(0).select();
        // Going through tab 0 makes tab 2 a fresh selection rather than a reselect of the current
        // tab.
        grid.tabOpcoes.getTabAt(2).select();
        idle();
        // With a winner already saved, entering the draw tab shows the saved ranking with a toast.
        assertEquals("Existe esse ranking salvo anteriormente!", aviso());
        assertEquals(1, ((ListView) dialogo().findViewById(R.id.component_list)).getAdapter().getCount());
    }

    @Test
    public void summaryShowsBuyersWithoutPhoneTheirOnlySetAndAnEmptySearch() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa sem telefone");
        // The all-zero phone marks a buyer saved without one.
        comprador(grid, "Davi", "+55,00000000000", 2, "4, 9");
        grid.ProcurarNumeros(null);
        Intent pedido = shadowOf(grid).getNextStartedActivityForResult().intent;
        ResumoActivity resumo = Robolectric.buildActivity(ResumoActivity.class, pedido).setup().get();
        idle();
        View davi = resumo.resultsList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sem telefone", txt(davi, R.id.buscar_Telefone));
        // Davi has paid numbers only, so his reserved field is hidden.
        assertEquals(View.GONE, davi.findViewById(R.id.procurarReservado).getVisibility());
        davi.performClick();
        idle();
        // With one status there is a single edit choice.
        assertEquals(1, opcoes());
        opcao(dialogo(), "Editar pagos");
        // The summary hands the numbers back under the numerosEditar extra.
        assertEquals("4, 9", shadowOf(resumo).getResultIntent().getStringExtra("numerosEditar"));

        // No idle here: the test expects the empty result and the empty text right after setText.
        resumo.searchField.setText("zzz");
        assertEquals(0, resumo.resultsList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, resumo.emptyText.getVisibility());
    }

    @Test
    public void paidTicketHasNoPixAndOverFiveHundredNumbersShareAsText() throws InterruptedException {
        abrir("Rifa de quinhentos", "rifa@exemplo.com", null);
        // Built by hand with the extras the ticket screens read: raffle id as an int and status 2
        // for paid.
        Intent pago = new Intent().putExtra("IndentificadorRifa", rifa.id.intValue()).putExtra("Status", 2);
        BilheteEditActivity bilhete = Robolectric.buildActivity(BilheteEditActivity.class, new Intent(pago).putExtra("Cotas", "7")).setup().get();
        assertEquals("Pago", bilhete.titleText.getText().toString());
        assertEquals("Sua cota", bilhete.ticketNumberLabel.getText().toString());
        // A paid ticket hides the PIX card, unlike the reserved one in the test above.
        assertEquals(View.GONE, bilhete.pixCard.getVisibility());

        StringBuilder cotas = new StringBuilder("1");
        // Builds "1, 2, …, 501", one number over the 500 limit.
        for (int i = 2; i <= 501; i++) cotas.append(", ").append(i);
        BilheteShareActivity muitos = Robolectric.buildActivity(BilheteShareActivity.class,
                new Intent(pago).putExtra("Cotas", cotas.toString()).putExtra("visaoAtual", "Cotas pagas")).setup().get();
        muitos.findViewById(R.id.btnCompartBilheteShare).performClick();
        // Over the limit the screen shows this toast and shares text instead of an image.
        assertEquals("Limite de até 500 números\nCompartilhamento alternativo: Texto personalizado", aviso());
        // The text ends with the last numbers joined by " | ", so all 501 are sent.
        assertTrue(escolhido(muitos).getStringExtra(Intent.EXTRA_TEXT).endsWith("| 500 | 501*"));
    }

    @Test
    public void refusedContactsPermissionClosesTheContactsScreen() {
        // Revokes the permission granted in device, so the contacts screen must ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        ContatosActivity contatos = Robolectric.buildActivity(ContatosActivity.class).setup().get();
        // Setting up the screen asks for the contacts permission straight away.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contatos).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand with request code 1 and the screen's own permission
        // list.
        contatos.onRequestPermissionsResult(1, contatos.permissions, new int[]{PackageManager.PERMISSION_DENIED});
        ((android.app.AlertDialog) dialogo()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the explanation dialog closes the contacts screen.
        assertTrue(contatos.isFinishing());
    }
}
