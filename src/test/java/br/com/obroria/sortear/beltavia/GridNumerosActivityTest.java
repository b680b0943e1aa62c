package br.com.obroria.sortear.beltavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.Arrays;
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
 * by its options sheet's "Abrir".
 */
@RunWith(RobolectricTestRunner.class)
public class GridNumerosActivityTest {
    private Application app;
    private Raffle rifa;
    private ActivityController<GridNumerosActivity> tela;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        OnlineDevice.connect();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_CONTACTS);
    }

    /** The user leaves the grid, which resets its selection state. */
    @After
    public void sair() {
        if (tela != null) tela.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for work handed to another thread (a Filter) to come back to the main looper. */
    private static void ate(BooleanSupplier feito) throws InterruptedException {
        for (int i = 0; i < 100 && !feito.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(feito.getAsBoolean());
    }

    private GridNumerosActivity abrir(String descricao) throws InterruptedException {
        return abrir(descricao, "", null);
    }

    /** Creates a raffle of 10 numbers at 2,50 with its PIX key and photo, and opens it as "Abrir" does. */
    private GridNumerosActivity abrir(String descricao, String pix, Bitmap foto) throws InterruptedException {
        BeltaviaActivity lista = Robolectric.buildActivity(BeltaviaActivity.class).setup().get();
        rifa = RaffleScreensTest.criarRifa(lista, descricao, pix);
        if (foto != null) {
            new RifaPhotoUploadTask(lista, foto, rifa.id, descricao, lista, null).execute();
            ate(() -> !new RaffleDatabase(app).FindRefas(rifa.id).image.isEmpty());
        }
        lista.beltaviaList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardRifa).performClick();
        idle();
        ListView opcoes = ShadowDialog.getLatestDialog().findViewById(R.id.lvBSSAction);
        shadowOf(opcoes).performItemClick(0);
        Intent abrir = shadowOf(lista).getNextStartedActivity();
        tela = Robolectric.buildActivity(GridNumerosActivity.class, abrir).setup();
        idle();
        return tela.get();
    }

    /** A buyer's numbers saved by the app's helper; "Todos" reloads the grid as a user would. */
    private void comprador(GridNumerosActivity grid, String nome, int status, String numeros) {
        new NumberDatabaseHelper(app).updateNumbers(rifa.id, nome, "+55,11988887777", status, numeros);
        grid.findViewById(R.id.CVerTodos).performClick();
        idle();
    }

    private static CardView celula(GridNumerosActivity grid, int posicao) {
        idle();
        return grid.rvGrid.findViewHolderForAdapterPosition(posicao).itemView.findViewById(R.id.cardCota);
    }

    @Test
    public void gridShowsNumbersByStatusWithFiltersSearchAndMultiSelect() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa do grid");
        comprador(grid, "Ana", 2, "2");
        comprador(grid, "Bruno", 1, "5, 6");

        assertEquals(6, ((GridLayoutManager) grid.rvGrid.getLayoutManager()).getSpanCount());
        assertEquals(10, grid.rvGrid.getAdapter().getItemCount());
        assertEquals("Disponíveis: 7/10", grid.tvQtdDisponiveis.getText().toString());
        assertEquals(app.getColor(R.color.pago), celula(grid, 1).getCardBackgroundColor().getDefaultColor());
        assertEquals(app.getColor(R.color.reservado), celula(grid, 4).getCardBackgroundColor().getDefaultColor());
        assertEquals(app.getColor(R.color.disponivel), celula(grid, 0).getCardBackgroundColor().getDefaultColor());

        grid.findViewById(R.id.CVerPago).performClick();
        idle();
        assertEquals(1, grid.rvGrid.getAdapter().getItemCount());
        assertEquals(app.getColor(R.color.pago), grid.cardPago.getCardBackgroundColor().getDefaultColor());
        assertEquals(app.getColor(R.color.cinza), grid.cardTodos.getCardBackgroundColor().getDefaultColor());
        grid.findViewById(R.id.CVerReservado).performClick();
        idle();
        assertEquals(2, grid.rvGrid.getAdapter().getItemCount());
        grid.findViewById(R.id.CVerNaoDisponiveis).performClick();
        idle();
        assertEquals(3, grid.rvGrid.getAdapter().getItemCount());
        grid.findViewById(R.id.CVerDisponiveis).performClick();
        idle();
        assertEquals(7, grid.rvGrid.getAdapter().getItemCount());

        grid.findViewById(R.id.CVerTodos).performClick();
        grid.etBuscar.setText("6");
        ate(() -> grid.rvGrid.getAdapter().getItemCount() == 1);
        assertEquals("6", ((TextView) celula(grid, 0).findViewById(R.id.tvCota)).getText().toString());
        grid.switchNumLetra.setChecked(true);
        grid.etBuscar.setText("brun");
        ate(() -> grid.rvGrid.getAdapter().getItemCount() == 2);
        grid.etBuscar.setText("");
        ate(() -> grid.rvGrid.getAdapter().getItemCount() == 10);

        grid.cbMultiSelecao.performClick();
        celula(grid, 0).performClick();
        celula(grid, 2).performClick();
        idle();
        assertEquals("Selecionada(s): 2", GridNumerosActivity.tvQtdSelecionada.getText().toString());
        assertEquals(View.VISIBLE, grid.fabMultiSelecao.getVisibility());
        grid.fabMultiSelecao.performClick();
        idle();
        Dialog edicao = ShadowDialog.getLatestDialog();
        assertEquals("Editar cotas", ((TextView) edicao.findViewById(R.id.TVEditarNumero)).getText().toString());
        assertEquals("1, 3", ((TextView) edicao.findViewById(R.id.numerosEditando)).getText().toString());
    }

    /** Taps a number of the grid and returns the edit dialog it opens. */
    private static Dialog editar(GridNumerosActivity grid, int posicao) {
        celula(grid, posicao).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the edit dialog (a null phone ticks "sem telefone"), picks a status and confirms. */
    private static void salvar(Dialog edicao, String nome, String telefone, int status) {
        ((EditText) edicao.findViewById(R.id.addNomeNumero)).setText(nome);
        ((CountryCodePicker) edicao.findViewById(R.id.ccpNumero)).setCountryForPhoneCode(55);
        if (telefone == null) {
            edicao.findViewById(R.id.cbSemTelefone).performClick();
        } else {
            ((EditText) edicao.findViewById(R.id.addTelefoneNumero)).setText(telefone);
        }
        ((RadioButton) edicao.findViewById(status)).setChecked(true);
        edicao.findViewById(R.id.okGridNumero).performClick();
        idle();
    }

    private Cota numero(int numero) {
        for (Cota cota : new NumberDatabaseHelper(app).loadNumbers(rifa.id)) {
            if (cota.numero.equals(String.valueOf(numero))) return cota;
        }
        throw new AssertionError(numero);
    }

    @Test
    public void editDialogSellsReservesAndReturnsNumbersToAvailable() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa da venda");
        Dialog edicao = editar(grid, 2);
        assertEquals("Editar cota", ((TextView) edicao.findViewById(R.id.TVEditarNumero)).getText().toString());
        assertEquals("3", ((TextView) edicao.findViewById(R.id.numerosEditando)).getText().toString());
        salvar(edicao, "Carla", "11977776666", R.id.pagoRB);
        assertFalse(edicao.isShowing());
        Cota vendida = numero(3);
        assertEquals("Carla", vendida.nome);
        assertEquals("+55,11977776666", vendida.telefone);
        assertEquals(2, vendida.status);
        assertEquals("Disponíveis: 9/10", grid.tvQtdDisponiveis.getText().toString());
        assertEquals(app.getColor(R.color.pago), celula(grid, 2).getCardBackgroundColor().getDefaultColor());

        salvar(editar(grid, 3), "Davi", null, R.id.reservarRB);
        assertEquals("+55,00000000000", numero(4).telefone);
        assertEquals(1, numero(4).status);

        edicao = editar(grid, 2);
        assertEquals("Carla", ((EditText) edicao.findViewById(R.id.addNomeNumero)).getText().toString());
        assertEquals("11977776666", ((EditText) edicao.findViewById(R.id.addTelefoneNumero)).getText().toString());
        assertTrue(((RadioButton) edicao.findViewById(R.id.pagoRB)).isChecked());
        ((RadioButton) edicao.findViewById(R.id.disponivelRB)).setChecked(true);
        edicao.findViewById(R.id.okGridNumero).performClick();
        idle();
        AlertDialog confirmacao = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, numero(3).status);
        confirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", numero(3).nome);
        assertEquals(0, numero(3).status);
        assertFalse(edicao.isShowing());
        assertEquals("Disponíveis: 9/10", grid.tvQtdDisponiveis.getText().toString());
    }

    @Test
    public void saleSharesToWhatsAppOrBusiness() throws Exception {
        PackageInfo zap = new PackageInfo();
        zap.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(zap);
        ComponentName conversa = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(conversa);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(conversa, link);
        PackageInfo business = new PackageInfo();
        business.packageName = "com.whatsapp.w4b";
        shadowOf(app.getPackageManager()).installPackage(business);
        GridNumerosActivity grid = abrir("Rifa do zap");

        Dialog edicao = editar(grid, 0);
        ((CheckBox) edicao.findViewById(R.id.CBCompartilharZap)).setChecked(true);
        salvar(edicao, "Ana", "11977776666", R.id.reservarRB);
        Intent whatsapp = shadowOf(grid).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        String url = whatsapp.getDataString();
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=+5511977776666&text="));
        assertTrue(URLDecoder.decode(url.split("text=")[1], "UTF-8").startsWith("---------- Reservado! ----------\n🎫 Sua cota: *1*"));

        edicao = editar(grid, 1);
        ((CheckBox) edicao.findViewById(R.id.CBCompartilharZapBusiness)).setChecked(true);
        salvar(edicao, "Bia", "11955554444", R.id.pagoRB);
        Intent escolha = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        String texto = escolha.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto, texto.startsWith("---------- Pago! ----------\n🎫 Sua cota: *2*"));
    }

    @Test
    public void contactPickedInContatosFillsTheEditDialog() throws InterruptedException {
        Robolectric.setupContentProvider(Agenda.class, ContactsContract.AUTHORITY);
        GridNumerosActivity grid = abrir("Rifa dos contatos");
        Dialog edicao = editar(grid, 0);
        edicao.findViewById(R.id.CVBuscarContato).performClick();
        Intent pedido = shadowOf(grid).getNextStartedActivityForResult().intent;

        ContatosActivity contatos = Robolectric.buildActivity(ContatosActivity.class, pedido).setup().get();
        assertEquals(2, contatos.recyclerView.getAdapter().getItemCount());
        ((EditText) contatos.findViewById(R.id.buscarContato)).setText("mari");
        ate(() -> contatos.recyclerView.getAdapter().getItemCount() == 1);
        idle();
        contatos.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(contatos.isFinishing());
        shadowOf(grid).receiveResult(pedido, shadowOf(contatos).getResultCode(), shadowOf(contatos).getResultIntent());
        assertEquals("Maria Souza", ((EditText) edicao.findViewById(R.id.addNomeNumero)).getText().toString());
        assertEquals("+5511912345678", ((EditText) edicao.findViewById(R.id.addTelefoneNumero)).getText().toString());
    }

    @Test
    public void buyersSummaryListsSearchesAndHandsNumbersBackToTheEditDialog() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa do resumo");
        comprador(grid, "Ana", 2, "2");
        comprador(grid, "Bruno", 1, "5, 6");
        comprador(grid, "Bruno", 2, "8");
        grid.ProcurarNumeros(null);
        Intent pedido = shadowOf(grid).getNextStartedActivityForResult().intent;

        ResumoActivity resumo = Robolectric.buildActivity(ResumoActivity.class, pedido).setup().get();
        idle();
        assertEquals(2, resumo.resultsList.getAdapter().getItemCount());
        View bruno = resumo.resultsList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bruno", ((TextView) bruno.findViewById(R.id.buscar_Nome)).getText().toString());
        assertEquals("+55 11988887777", ((TextView) bruno.findViewById(R.id.buscar_Telefone)).getText().toString());
        assertEquals("5, 6", ((TextView) bruno.findViewById(R.id.buscar_Reservado)).getText().toString());
        assertEquals("8", ((TextView) bruno.findViewById(R.id.buscar_Pago)).getText().toString());
        resumo.searchField.setText("brun");
        idle();
        assertEquals(1, resumo.resultsList.getAdapter().getItemCount());

        resumo.resultsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.CVProcurar).performClick();
        idle();
        ListView opcoes = ShadowDialog.getLatestDialog().findViewById(R.id.lvBSSAction);
        assertEquals(2, opcoes.getAdapter().getCount());
        shadowOf(opcoes).performItemClick(0);
        assertTrue(resumo.isFinishing());
        shadowOf(grid).receiveResult(pedido, shadowOf(resumo).getResultCode(), shadowOf(resumo).getResultIntent());
        idle();
        Dialog edicao = ShadowDialog.getLatestDialog();
        assertEquals("5, 6", ((TextView) edicao.findViewById(R.id.numerosEditando)).getText().toString());
        assertEquals("Bruno", ((EditText) edicao.findViewById(R.id.addNomeNumero)).getText().toString());
    }

    @Test
    public void chartTabCountsNumbersByStatusAndTheMoney() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa do gráfico");
        comprador(grid, "Ana", 2, "1, 2, 3");
        comprador(grid, "Bruno", 1, "4");
        grid.tabOpcoes.getTabAt(1).select();
        idle();

        assertEquals(View.VISIBLE, grid.graficoPizza.getVisibility());
        assertEquals(View.GONE, grid.rvGrid.getVisibility());
        PieDataSet fatias = grid.graficoPizza.getData().getDataSet();
        assertEquals("6 - Disponível", fatias.getEntries().get(0).getLabel());
        assertEquals("1 - Reservado", fatias.getEntries().get(1).getLabel());
        assertEquals("3 - Pago", fatias.getEntries().get(2).getLabel());
        assertEquals(3f, fatias.getEntries().get(2).getValue(), 0f);
        assertEquals(Arrays.asList(app.getColor(R.color.disponivel), app.getColor(R.color.reservado), app.getColor(R.color.pago)), fatias.getColors());
        assertEquals("🎫 Valor rifa: " + BackupHelper.formatCurrency(2.5) + "\n\n🏆 Meta: " + BackupHelper.formatCurrency(25), grid.tvInfoDinheiro.getText().toString());
        assertEquals("💰 Arrecadado: " + BackupHelper.formatCurrency(7.5) + "\n\n💸 Faltam: " + BackupHelper.formatCurrency(17.5), grid.tvArrecadado.getText().toString());
    }

    private static String aviso() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private int rankingSalvo() {
        return (int) DatabaseUtils.queryNumEntries(new RankingDatabaseHelper(app).database, "ranking_rifa", "id_rifa = ?", new String[]{String.valueOf(rifa.id)});
    }

    /** Starts the draw, lets its timer run out and returns the winner sheet's number, name and prize. */
    private static String sortear(GridNumerosActivity grid) {
        grid.cardSortear.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Dialog resultado = ShadowDialog.getLatestDialog();
        return ((TextView) resultado.findViewById(R.id.TVGanhadorNumero)).getText() + " "
                + ((TextView) resultado.findViewById(R.id.TVGanhadorNome)).getText() + " "
                + ((TextView) resultado.findViewById(R.id.TVGanhadorPremio)).getText();
    }

    @Test
    public void drawPicksAPaidNumberAndKeepsTheRanking() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa do sorteio");
        grid.tabOpcoes.getTabAt(2).select();
        idle();
        assertEquals(0, grid.tabOpcoes.getSelectedTabPosition());
        assertEquals("Sem números com o status ''Pago'' para sortear!", aviso());

        comprador(grid, "Ana", 2, "3");
        comprador(grid, "Bruno", 2, "7");
        comprador(grid, "Carla", 1, "5");
        grid.tabOpcoes.getTabAt(2).select();
        idle();
        assertEquals(2, grid.rvGrid.getAdapter().getItemCount());
        String primeiro = sortear(grid);
        assertTrue(primeiro, primeiro.equals("3 Ana 1º: Uma bicicleta") || primeiro.equals("7 Bruno 1º: Uma bicicleta"));
        assertEquals(1, rankingSalvo());

        ShadowDialog.getLatestDialog().findViewById(R.id.IBSimGrids).performClick();
        idle();
        assertEquals(1, grid.rvGrid.getAdapter().getItemCount());
        String segundo = sortear(grid);
        assertEquals(primeiro.startsWith("3") ? "7 Bruno 1º: Uma bicicleta" : "3 Ana 1º: Uma bicicleta", segundo);
        assertEquals(2, rankingSalvo());

        ShadowDialog.getLatestDialog().findViewById(R.id.IBNaoGrids).performClick();
        grid.cardRanking.performClick();
        idle();
        Dialog ranking = ShadowDialog.getLatestDialog();
        ListView vencedores = ranking.findViewById(R.id.component_list);
        assertEquals(2, vencedores.getAdapter().getCount());
        assertEquals("Nome: " + primeiro.split(" ")[1] + "\nCota: " + primeiro.split(" ")[0] + "\nPrêmio: 1º: Uma bicicleta",
                ((RankingItem) vencedores.getAdapter().getItem(0)).pontos);
        ranking.findViewById(R.id.limpar_ranking).performClick();
        idle();
        assertEquals(0, rankingSalvo());
        assertFalse(ranking.isShowing());
    }

    /** Picks an option of the bottom sheet showing last and returns the next sheet's options. */
    private static ListView opcao(ListView opcoes, String rotulo) {
        for (int i = 0; i < opcoes.getAdapter().getCount(); i++) {
            if (((ParcelableRecordV2) opcoes.getAdapter().getItem(i)).label.equals(rotulo)) {
                shadowOf(opcoes).performItemClick(i);
                idle();
                return ShadowDialog.getLatestDialog().findViewById(R.id.lvBSSAction);
            }
        }
        throw new AssertionError(rotulo);
    }

    /** The intent a share chooser started from this screen offers. */
    private static Intent escolhido(Activity tela) {
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        return escolha.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Shares a screen's ticket or table image through its button, after the second the screen waits. */
    private static void imagemCompartilhada(Activity tela, int botao) {
        tela.findViewById(botao).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent imagem = escolhido(tela);
        assertEquals("image/*", imagem.getType());
        assertNotNull(imagem.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareByStatusAsTextPhotoAndTicket() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa compartilhada", "rifa@exemplo.com", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        comprador(grid, "Bruno", 1, "5, 6");
        grid.CompartilharNumeros(null);
        idle();
        ListView status = ShadowDialog.getLatestDialog().findViewById(R.id.lvBSSAction);
        assertEquals(3, status.getAdapter().getCount());
        ListView formas = opcao(status, "Reservados");
        assertEquals(3, formas.getAdapter().getCount());
        opcao(formas, "📑 Texto personalizado");
        String texto = escolhido(grid).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto, texto.startsWith("---------- Rifa: *Rifa compartilhada* ----------\n🏆 Prêmio: *1º: Uma bicicleta*\n📅 Dia do sorteio: *" + rifa.dataRifa));
        assertTrue(texto, texto.endsWith("🔑 Chave PIX: *rifa@exemplo.com*\n\n🔢 Cotas reservadas: *5 | 6*"));

        grid.CompartilharNumeros(null);
        idle();
        opcao(opcao(ShadowDialog.getLatestDialog().findViewById(R.id.lvBSSAction), "Reservados"), "🖼 Foto rifa + 📑 Texto personalizado");
        Intent foto = escolhido(grid);
        assertEquals("image/*", foto.getType());
        assertNotNull(foto.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(foto.getStringExtra(Intent.EXTRA_TEXT).endsWith("*5 | 6*"));

        grid.CompartilharNumeros(null);
        idle();
        opcao(opcao(ShadowDialog.getLatestDialog().findViewById(R.id.lvBSSAction), "Reservados"), "🎫 Bilhete personalizado ( Máximo: 500  )");
        BilheteShareActivity bilhete = Robolectric.buildActivity(BilheteShareActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("2 Reservados", bilhete.titleText.getText().toString());
        assertEquals("5 | 6", bilhete.numberValueText.getText().toString());
        assertEquals("1º: Uma bicicleta", bilhete.prizeValueText.getText().toString());
        assertEquals(rifa.dataRifa, bilhete.secondDateText.getText().toString());
        assertEquals(BackupHelper.formatCurrency(2.5), bilhete.moneyValueText.getText().toString());
        assertEquals("rifa@exemplo.com", bilhete.pixKeyText.getText().toString());
        assertEquals(View.VISIBLE, bilhete.ticketCard.getVisibility());
        bilhete.photoCheck.performClick();
        bilhete.dateCheck.performClick();
        bilhete.pixCheck.performClick();
        assertEquals(View.GONE, bilhete.ticketCard.getVisibility());
        assertEquals(View.INVISIBLE, bilhete.drawDateLayout.getVisibility());
        assertEquals(View.GONE, bilhete.pixCard.getVisibility());
        imagemCompartilhada(bilhete, R.id.btnCompartBilheteShare);
    }

    @Test
    public void buyersTicketAndTableOfNumbersAreSharedAsImages() throws InterruptedException {
        GridNumerosActivity grid = abrir("Rifa dos bilhetes", "rifa@exemplo.com", null);
        grid.cbMultiSelecao.performClick();
        celula(grid, 2).performClick();
        celula(grid, 3).performClick();
        grid.fabMultiSelecao.performClick();
        idle();
        Dialog edicao = ShadowDialog.getLatestDialog();
        ((CheckBox) edicao.findViewById(R.id.CBCompartilharEm)).setChecked(true);
        salvar(edicao, "Caio", "11933332222", R.id.reservarRB);
        BilheteEditActivity bilhete = Robolectric.buildActivity(BilheteEditActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Reservado", bilhete.titleText.getText().toString());
        assertEquals("Caio", bilhete.nameText.getText().toString());
        assertEquals("Suas cotas", bilhete.ticketNumberLabel.getText().toString());
        assertEquals("3, 4", bilhete.ticketNumberValue.getText().toString());
        assertEquals(BackupHelper.formatCurrency(5), bilhete.totalText.getText().toString());
        assertEquals(View.VISIBLE, bilhete.pixCard.getVisibility());
        imagemCompartilhada(bilhete, R.id.btnShareBilheteEdit);

        grid.CompartilharNumeros(null);
        idle();
        opcao(ShadowDialog.getLatestDialog().findViewById(R.id.lvBSSAction), "Tabela das cotas ( Máximo: 300  )");
        TabelaNumerosActivity tabela = Robolectric.buildActivity(TabelaNumerosActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Rifa dos bilhetes", tabela.tvTituloTodos.getText().toString());
        assertEquals(10, tabela.gridNumeros.getAdapter().getItemCount());
        tabela.rbReservado.performClick();
        assertEquals(2, tabela.gridNumeros.getAdapter().getItemCount());
        imagemCompartilhada(tabela, R.id.btnShareTodos);
    }

    /** The device's phone contacts: one with its number twice, as phones list it with and without spaces. */
    public static class Agenda extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] colunas, String selecao, String[] args, String ordem) {
            MatrixCursor agenda = new MatrixCursor(colunas);
            agenda.addRow(new Object[]{1, "Maria Souza", "+55 11 91234 5678"});
            agenda.addRow(new Object[]{1, "Maria Souza", "+5511912345678"});
            agenda.addRow(new Object[]{2, "Pedro Lima", "+5511987650000"});
            return agenda;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selecao, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String selecao, String[] args) {
            return 0;
        }
    }
}
