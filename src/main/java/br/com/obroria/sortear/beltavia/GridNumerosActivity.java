/*
 * Shows one raffle's numbered quotas (cotas) in a six-column grid with three tabs: manage quotas
 * by status filter, a pie chart with money totals, and a timed random draw among paid quotas.
 * Quotas are loaded from NumberDatabaseHelper by raffle id and passed through atualizarAdapter
 * into cotasExibidas and a new CotasAdapter. Grid taps come back through selecionarCota, which
 * opens the edit dialog built in abrirNumeros2. Static flags hold filter, multi-select and draw
 * state, and desmarcarSelecao and aplicarFiltro reset them. A draw runs SortearTimer, whose
 * onFinish shows the winner and stores it in ranking_rifa, which carregarRanking reads back.
 */
package br.com.obroria.sortear.beltavia;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import android.annotation.SuppressLint;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ActionListAdapter;
import app.adapter.CotasAdapter;
import app.backup.BackupHelper;
import app.backup.PreferencesStore;
import app.database.NumberDatabaseHelper;
import app.database.RankingDatabaseHelper;
import app.database.RaffleDatabase;
import app.listener2.CancelDeleteRankingListener;
import app.listener2.ConfirmSaleClickListener;
import app.listener2.DismissDialogClickListener2;
import app.listener2.GridNumerosCallback;
import app.listener2.OpenContatosClickListener;
import app.listener2.ResetCheckBoxPairListener;
import app.listener2.ResetCheckBoxesClickListener;
import app.listener2.ResetCheckBoxesListener;
import app.listener2.ScrollToCardRunnable;
import app.listener2.SeekBarListener;
import app.listener2.ToggleVisibilityClickListener;
import app.dialog.MessageDialog;
import app.model.Cota;
import app.model.CotaSelectionListener;
import app.model.Raffle;
import app.parcel.ParcelableRecordV2;
import app.ranking.RankingItem;
import br.com.obroria.sortear.R;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.hbb20.CountryCodePicker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;


/**
 * Its CotaSelectionListener methods, selecionarCota and mostrarBotaoMulti, are how grid taps reach
 * this screen; every CotasAdapter built in atualizarAdapter gets this activity as its listener.
 */
public class GridNumerosActivity extends AppCompatActivity implements CotaSelectionListener {
    /**
     * The filter flags are static, so their values outlive this instance; aplicarFiltro leaves
     * exactly one of the five true for tipos 0 to 4.
     */
    public static boolean filtroTodos;
    public static boolean filtroDisponiveis;
    public static boolean usarTempoSorteio;
    public static boolean filtroNaoDisponiveis;
    public static boolean filtroPagos;
    public static boolean filtroReservados;
    /**
     * Static view reference to the selection counter; desmarcarSelecao and the tab handler both
     * hide it.
     */
    public static TextView tvQtdSelecionada;
    public static boolean sorteioIniciado;
    /**
     * True while the multi-select checkbox is ticked; selecionarCota then only records the tapped
     * position instead of opening the editor.
     */
    public static boolean modoSelecaoMultipla;
    /**
     * Set when a draw starts and cleared by desmarcarSelecao.
     */
    public static boolean sorteando;
    /**
     * True only while the draw tab is showing; the other two tabs and onCreate set it false.
     */
    public static boolean modoSorteio;
    /**
     * Index of the current draw candidate; every timer tick rewrites it and onFinish reads it as
     * the winner's position in cotasSorteio.
     */
    public static int indiceSorteado;
    public static CheckBox cbMultiSelecao;
    /**
     * Mirrors the name/number search switch; onDestroy resets it because a static value would
     * otherwise carry into the next visit.
     */
    public static boolean buscandoPorNome;
    /**
     * Quota whose data fills the edit dialog, or the drawn winner once a draw ends.
     */
    public Cota cotaSelecionada;
    public Raffle rifaAtual;
    public EditText edNome, edTelefone;
    public Switch switchNumLetra;
    public CardView cardRanking;
    public CardView cardSelecionado;
    public CardView cardSortear;
    public LinearLayout layoutOpcoesHorizontal;
    public LinearLayout layoutSortear;
    public LinearLayout layoutCancelarSorte;
    public LinearLayout layoutBuscarNumero;
    public LinearLayout layoutComoUsar;
    public TabLayout tabOpcoes;
    /**
     * Position 0 rebuilds the manage grid, position 1 shows the pie chart with money totals, and
     * any other position (the third tab) enters draw mode.
     */
    public final TabLayout.OnTabSelectedListener ouvinteAbas = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Hides the soft keyboard first so a search still being typed does not cover the newly
            // shown view.
            View view = GridNumerosActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            switch (tab.getPosition()) {
                case 0:
                    layoutBuscarNumero.setVisibility(View.VISIBLE);
                    // Passing true also resets the filter to all and reloads every quota,
                    // replacing the shuffled paid-only list left by draw mode.
                    desmarcarSelecao(true);

                    layoutSortear.setVisibility(View.GONE);
                    layoutOpcoesHorizontal.setVisibility(View.VISIBLE);
                    cbMultiSelecao.setVisibility(View.VISIBLE);
                    tvQtdDisponiveis.setVisibility(View.VISIBLE);

                    // Leaving draw mode mid-countdown stops the timer so onFinish cannot fire on
                    // the hidden draw.
                    if (timerSorteio != null) timerSorteio.cancel();
                    rvGrid.setVisibility(View.VISIBLE);
                    graficoPizza.setVisibility(View.GONE);
                    tvInfoDinheiro.setVisibility(View.GONE);
                    tvArrecadado.setVisibility(View.GONE);
                    modoSorteio = false;
                    break;
                case 1: {
                    if (timerSorteio != null) timerSorteio.cancel();

                    // Counts are re-read on each visit, so the chart reflects edits made on the
                    // manage tab since the last visit.
                    qtdDisponiveisRifa = repositorioCotas.countNumbersByStatus(0, idRifa);
                    qtdReservadosRifa = repositorioCotas.countNumbersByStatus(1, idRifa);
                    qtdPagosRifa = repositorioCotas.countNumbersByStatus(2, idRifa);

                    layoutOpcoesHorizontal.setVisibility(View.GONE);
                    tvQtdDisponiveis.setVisibility(View.GONE);
                    cbMultiSelecao.setVisibility(View.GONE);
                    rvGrid.setVisibility(View.GONE);
                    layoutSortear.setVisibility(View.GONE);
                    graficoPizza.setVisibility(View.VISIBLE);
                    // The floating multi-edit button is hidden here because no grid is shown on
                    // the chart.
                    fabMultiSelecao.setVisibility(View.GONE);
                    tvInfoDinheiro.setVisibility(View.VISIBLE);
                    tvArrecadado.setVisibility(View.VISIBLE);
                    modoSorteio = false;

                    graficoPizza.setDrawHoleEnabled(true);
                    graficoPizza.setUsePercentValues(true);
                    graficoPizza.setEntryLabelTextSize(12f);
                    graficoPizza.setEntryLabelColor(Color.BLACK);
                    graficoPizza.setCenterText("Visão geral");
                    graficoPizza.setCenterTextSize(24f);
                    graficoPizza.getDescription().setEnabled(false);

                    Legend legend = graficoPizza.getLegend();
                    legend.setTextColor(Color.WHITE);
                    legend.setTextSize(12f);
                    legend.setEnabled(true);

                    // Only non-empty statuses get a slice, and each colour is appended in the same
                    // branch as its entry, keeping the two lists index-aligned; with 50 available,
                    // 0 reserved and 40 paid the chart has two slices and two colours.
                    ArrayList<PieEntry> entries = new ArrayList<>();
                    ArrayList<Integer> colors = new ArrayList<>();
                    if (qtdDisponiveisRifa > 0) {
                        entries.add(new PieEntry(qtdDisponiveisRifa, qtdDisponiveisRifa + " - Disponível"));
                        colors.add(preferencias.getInt("COR_DISPONIVEL", getResources().getColor(R.color.disponivel)));
                    }
                    if (qtdReservadosRifa > 0) {
                        entries.add(new PieEntry(qtdReservadosRifa, qtdReservadosRifa + " - Reservado"));
                        colors.add(preferencias.getInt("COR_RESERVADO", getResources().getColor(R.color.reservado)));
                    }
                    if (qtdPagosRifa > 0) {
                        entries.add(new PieEntry(qtdPagosRifa, qtdPagosRifa + " - Pago"));
                        colors.add(preferencias.getInt("COR_PAGO", getResources().getColor(R.color.pago)));
                    }
                    PieDataSet dataSet = new PieDataSet(entries, "");
                    dataSet.setColors(colors);

                    PieData data = new PieData(dataSet);
                    graficoPizza.setData(data);
                    graficoPizza.invalidate();
                    graficoPizza.animateY(1400);

                    layoutBuscarNumero.setVisibility(View.GONE);

                    // calcula os valores
                    double valor = Double.parseDouble(rifaAtual.getValorCota());
                    // The value string is read with Double.parseDouble, which takes a dot decimal
                    // such as "2.50". Example: value 2.50, 100 quotas, 40 paid, 10 reserved, 50
                    // available gives arrecadado 100.00, meta 250.00 and faltam 150.00, since
                    // reserved quotas still count as owed.
                    double arrecadado = qtdPagosRifa * valor;
                    double meta = rifaAtual.quantidadeCotas * valor;
                    double faltam = (qtdDisponiveisRifa + qtdReservadosRifa) * valor; // reservados + disponíveis
                    tvInfoDinheiro.setText("🎫 Valor rifa: " + BackupHelper.formatCurrency(valor) + "\n\n🏆 Meta: " + BackupHelper.formatCurrency(meta));
                    tvArrecadado.setText("💰 Arrecadado: " + BackupHelper.formatCurrency(arrecadado) + "\n\n💸 Faltam: " + BackupHelper.formatCurrency(faltam));
                    break;
                }
                default:
                    // A draw needs at least one paid quota; without one the handler switches back
                    // to the manage tab and returns before touching any draw views.
                    int qtdCotasPagas = repositorioCotas.countNumbersByStatus(2, idRifa);
                    if (qtdCotasPagas <= 0) {
                        tabOpcoes.getTabAt(0).select();
                        utils.showMessage("Sem números com o status ''Pago'' para sortear!");
                        return;
                    }
                    // From here the grid shows only paid quotas and the filter strip, multi-select
                    // box and counter are hidden.
                    cardSortear.setVisibility(View.VISIBLE);
                    layoutSortear.setVisibility(View.VISIBLE);
                    // false leaves the reload out, since the paid list is loaded into the grid
                    // just below.
                    desmarcarSelecao(false);
                    layoutOpcoesHorizontal.setVisibility(View.GONE);
                    cbMultiSelecao.setVisibility(View.GONE);
                    tvQtdDisponiveis.setVisibility(View.GONE);
                    // The pool is the paid quotas only; atualizarAdapter with true shuffles them
                    // into cotasSorteio.
                    List<Cota> listaCotas = repositorioCotas.getNumbersByStatus(2, idRifa);
                    atualizarAdapter(listaCotas, true);
                    rvGrid.setVisibility(View.VISIBLE);
                    graficoPizza.setVisibility(View.GONE);
                    fabMultiSelecao.setVisibility(View.GONE);
                    tvInfoDinheiro.setVisibility(View.GONE);
                    tvArrecadado.setVisibility(View.GONE);
                    modoSorteio = true;
                    layoutBuscarNumero.setVisibility(View.GONE);

                    // Prizes are stored as one string split on " <-@@-> ", so "TV <-@@-> Bike"
                    // becomes two spinner items; the selected one names the prize in the result
                    // sheet and the ranking.
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, rifaAtual.premios.split(" <-@@-> "));
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerPremios.setAdapter(spinnerArrayAdapter);

                    // Resets the draw controls to their idle state; true also cancels any running
                    // timer.
                    mostrarControlesGrid(GridNumerosActivity.this, true);

                    // carregarRanking already refreshes listaRanking and contadorRanking, so the
                    // dialog is opened with false to skip a second load.
                    if (!carregarRanking().isEmpty()) {
                        utils.showMessage("Existe esse ranking salvo anteriormente!");
                        mostrarRanking(GridNumerosActivity.this, false);
                    }
                    break;
            }
            // Reached by every branch except the early return for a raffle with no paid quotas.
            tvQtdSelecionada.setVisibility(View.GONE);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };
    public EditText etBuscar;
    public HorizontalScrollView hsvOpcoes;
    public HorizontalScrollView hsvOpcoesSorte;

    // Tempo de sorteio
    public SeekBar seekBarTempo;
    public TextView tvTempoGrids;
    /**
     * Null until the first draw starts; each cancel site checks for null first.
     */
    public SortearTimer timerSorteio;
    /**
     * qtdGrids is the total shown after the slash in the available counter; posicaoSorteio holds
     * the last tapped position in multi-select mode and is used by the floating button; fatorTempo
     * scales a custom draw length at 600 ms per step.
     */
    public int idRifa = 0, qtdGrids = 0, posicaoSorteio = 0, fatorTempo = 0, qtdDisponiveisRifa = 0, qtdReservadosRifa = 0, qtdPagosRifa = 0;
    public TextView tvTituloRifa, tvQtdDisponiveis, tvDiasRestantes, tvArrecadado, tvInfoDinheiro;
    public CardView cardTodos, cardDisponiveis, cardNaoDisponiveis, cardPago, cardReservado;
    public RecyclerView rvGrid;
    public FloatingActionButton fabMultiSelecao;
    public NumberDatabaseHelper repositorioCotas;
    public RaffleDatabase repositorioBeltavia;
    public RankingDatabaseHelper bancoRanking;
    public PieChart graficoPizza;
    /**
     * Copy of the quotas currently shown or filtered; abrirNumeros2 indexes into it with an
     * adapter position, so it has to match the adapter's list order.
     */
    public final ArrayList<Cota> cotasExibidas = new ArrayList<>();
    /**
     * Shuffled pool for the draw; onFinish reads the winner from it and the Yes button removes
     * that winner.
     */
    public final ArrayList<Cota> cotasSorteio = new ArrayList<>();
    public CotasAdapter adaptadorGrid;
    public Spinner spinnerPremios;
    public Animation animacaoEntrada;
    public InterstitialAd gerenciadorAnuncios;
    public BackupHelper utils;

    public PreferencesStore preferencias;
    public AdView anuncioBanner, anuncioOpcoes, anuncioAlerta;
    /**
     * Built in onCreate only when ads are on; every loadAd call in this class is behind the same
     * isWeeklyAdsRemoved check, so it is not used while null.
     */
    public AdRequest requisicaoAnuncio;
    /**
     * Rebuilt from scratch by carregarRanking; contadorRanking ends equal to the number of saved
     * winners for this raffle.
     */
    public final ArrayList<RankingItem> listaRanking = new ArrayList<>();
    public int contadorRanking = 0;

    /**
     * Builds the reserved/paid notice for the quotas just edited and sends it through
     * compartilharWhatsApp. Any status other than 1 is worded as paid. Singular or plural depends
     * on the comma count, so "07" gives "Sua cota" and "07,08" gives "Suas cotas".
     */
    public static void compartilharStatus(GridNumerosActivity activity, Boolean compartilharZap, int status, String cotasEditadas, String telefoneDestino) {
        String estadoStatus = status == 1 ? "Reservado!" : "Pago!";
        String tituloCotas = cotasEditadas.split(",").length == 1 ? "🎫 Sua cota: *" : "🎫 Suas cotas: *";
        // With prizes "TV <-@@-> Bike" the text reads "Prêmios:" followed by "*TV*" and "*Bike*"
        // on separate lines, each wrapped in asterisks for bold in the chat app.
        String mensagem = "---------- " + estadoStatus + " ----------\n" + tituloCotas + activity.adaptadorGrid.formatarCotas(activity.rifaAtual, cotasEditadas) + "*\n" + (activity.rifaAtual.premios.split(" <-@@-> ").length == 1 ? "🏆 Prêmio: *" : "🏆 Prêmios:\n*") + activity.rifaAtual.premios.replace(" <-@@-> ", "*\n*") + "*\n📅 Dia do sorteio: *" + activity.rifaAtual.dataSorteio + "*";
        activity.compartilharWhatsApp(compartilharZap, telefoneDestino, mensagem);
    }

    /**
     * Restores the idle draw screen: prize spinner enabled, options and speed bar shown, cancel
     * button hidden, tabs back. onFinish passes false because its timer has already ended; the
     * cancel button passes true to stop a running countdown.
     */
    public static void mostrarControlesGrid(GridNumerosActivity activity, Boolean pararTempo) {
        if (pararTempo && activity.timerSorteio != null) {
            activity.timerSorteio.cancel();
        }
        activity.spinnerPremios.setEnabled(true);
        activity.hsvOpcoesSorte.setVisibility(View.VISIBLE);
        activity.layoutCancelarSorte.setVisibility(View.GONE);
        activity.tvTempoGrids.setVisibility(View.VISIBLE);
        activity.seekBarTempo.setVisibility(View.VISIBLE);
        activity.tabOpcoes.setVisibility(View.VISIBLE);

        // The banner is brought back only when ads are on, matching the hide done when a draw
        // starts.
        if (!activity.utils.isWeeklyAdsRemoved()) {
            activity.anuncioBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * requererCarga false assumes listaRanking and contadorRanking are already current, as they
     * are right after the draw tab calls carregarRanking.
     */
    public static void mostrarRanking(GridNumerosActivity activity, Boolean requererCarga) {
        if (requererCarga) {
            activity.carregarRanking();
        }
        activity.utils.showRankingDialog(activity.contadorRanking, " ", activity.listaRanking).setOnCancelListener(new CancelDeleteRankingListener(activity));
    }

    /**
     * Only sets the flags and card colours; callers load the matching list themselves. Tipos 0 to
     * 4 are all, available, not available, paid and reserved; any other value keeps the previous
     * flags and just repaints the cards.
     */
    public final void aplicarFiltro(int tipoFiltro) {
        if (tipoFiltro == 0) {
            // Only the all filter scrolls the options strip back to its first card.
            hsvOpcoes.post(new ScrollToCardRunnable(cardTodos, hsvOpcoes));
            filtroTodos = true;
            filtroDisponiveis = false;
            filtroNaoDisponiveis = false;
            filtroPagos = false;
            filtroReservados = false;
            // Multi-select is offered for all and available; the other three filters leave the
            // checkbox visibility as it was.
            cbMultiSelecao.setVisibility(View.VISIBLE);
        } else if (tipoFiltro == 1) {
            filtroTodos = false;
            filtroDisponiveis = true;
            filtroNaoDisponiveis = false;
            filtroPagos = false;
            filtroReservados = false;
            cbMultiSelecao.setVisibility(View.VISIBLE);
        } else if (tipoFiltro == 2) {
            filtroTodos = false;
            filtroDisponiveis = false;
            filtroNaoDisponiveis = true;
            filtroPagos = false;
            filtroReservados = false;
        } else if (tipoFiltro == 3) {
            filtroTodos = false;
            filtroDisponiveis = false;
            filtroNaoDisponiveis = false;
            filtroPagos = true;
            filtroReservados = false;
        } else if (tipoFiltro == 4) {
            filtroTodos = false;
            filtroDisponiveis = false;
            filtroNaoDisponiveis = false;
            filtroPagos = false;
            filtroReservados = true;
        }
        // The selected card gets its status colour, taken from preferences with the resource
        // colour as default; the other cards turn grey.
        cardTodos.setCardBackgroundColor(filtroTodos ? getResources().getColor(R.color.naodisponivel) : getResources().getColor(R.color.cinza));
        cardDisponiveis.setCardBackgroundColor(filtroDisponiveis ? preferencias.getInt("COR_DISPONIVEL", getResources().getColor(R.color.disponivel)) : getResources().getColor(R.color.cinza));
        cardNaoDisponiveis.setCardBackgroundColor(filtroNaoDisponiveis ? getResources().getColor(R.color.naodisponivel) : getResources().getColor(R.color.cinza));
        cardPago.setCardBackgroundColor(filtroPagos ? preferencias.getInt("COR_PAGO", getResources().getColor(R.color.pago)) : getResources().getColor(R.color.cinza));
        cardReservado.setCardBackgroundColor(filtroReservados ? preferencias.getInt("COR_RESERVADO", getResources().getColor(R.color.reservado)) : getResources().getColor(R.color.cinza));
    }

    /**
     * Opens a two-level share sheet: first pick a status that has quotas, or the quota table, then
     * pick how to share that status's quotas. The View argument is not used.
     */
    public void CompartilharNumeros(View view) {
        final View dialogView;
        TextView tvTitulo;
        ArrayList<ParcelableRecordV2> listaOpcoes = new ArrayList<>();
        // Each status option appears only when it has at least one quota, so a raffle with nothing
        // reserved shows no Reservados entry.
        if (repositorioCotas.countNumbersByStatus(0, idRifa) != 0) {
            listaOpcoes.add(new ParcelableRecordV2(preferencias.getInt("COR_DISPONIVEL", getResources().getColor(R.color.disponivel)), R.drawable.ic_share_black, "Disponíveis"));
        }
        if (repositorioCotas.countNumbersByStatus(1, idRifa) != 0) {
            listaOpcoes.add(new ParcelableRecordV2(preferencias.getInt("COR_RESERVADO", getResources().getColor(R.color.reservado)), R.drawable.ic_share_black, "Reservados"));
        }
        if (repositorioCotas.countNumbersByStatus(2, idRifa) != 0) {
            listaOpcoes.add(new ParcelableRecordV2(preferencias.getInt("COR_PAGO", getResources().getColor(R.color.pago)), R.drawable.ic_share_black, "Pagos"));
        }
        listaOpcoes.add(new ParcelableRecordV2(0, R.drawable.ic_share_black, "Tabela das cotas ( Máximo: 300  )"));

        // Labels for the second sheet's title and the empty message; a count of exactly 1 picks
        // the singular form.
        ArrayList<String> contadoresStatus = new ArrayList<>();
        if (repositorioCotas.countNumbersByStatus(0, idRifa) != 0) {
            contadoresStatus.add(repositorioCotas.countNumbersByStatus(0, idRifa) == 1 ? "Cota disponível" : "Cotas disponíveis");
        }
        if (repositorioCotas.countNumbersByStatus(1, idRifa) != 0) {
            contadoresStatus.add(repositorioCotas.countNumbersByStatus(1, idRifa) == 1 ? "Cota reservada" : "Cotas reservadas");
        }
        if (repositorioCotas.countNumbersByStatus(2, idRifa) != 0) {
            contadoresStatus.add(repositorioCotas.countNumbersByStatus(2, idRifa) == 1 ? "Cota paga" : "Cotas pagas");
        }

        BottomSheetDialog janelaBottomSheet = new BottomSheetDialog(GridNumerosActivity.this);
        // findViewById on a new, empty LinearLayout returns null, so the sheet layout is inflated
        // without a parent and attached later by setContentView.
        dialogView = LayoutInflater.from(GridNumerosActivity.this).inflate(R.layout.bottom_sheet_action, (ViewGroup) (new LinearLayout(GridNumerosActivity.this)).findViewById(R.id.bsAction));
        // listaOpcoes and contadoresStatus are filled under the same conditions and in the same order,
        // so posicao maps to the same status in both. The table option is appended last with no
        // matching entry in contadoresStatus. Its branch returns or starts the table screen before
        // get(posicao) is reached.
        ActionListAdapter actionListAdapter = new ActionListAdapter(GridNumerosActivity.this, listaOpcoes);
        // anuncioOpcoes is reassigned for each sheet, so it refers to the banner of the most
        // recently opened one.
        anuncioOpcoes = dialogView.findViewById(R.id.avActionOpcoes);
        anuncioOpcoes.setVisibility(utils.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        if (!utils.isWeeklyAdsRemoved()) {
            anuncioOpcoes.loadAd(requisicaoAnuncio);
        }
        tvTitulo = dialogView.findViewById(R.id.tvBSAction);
        tvTitulo.setText("Compartilhar");

        ListView lvOpcoes = dialogView.findViewById(R.id.lvBSSAction);
        lvOpcoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posicao, long id) {
                if (listaOpcoes.get(posicao).label.equalsIgnoreCase("Tabela das cotas ( Máximo: 300  )")) {
                    // Tables are limited to 300 quotas; above that an alert is shown and the first
                    // sheet stays open, because the return skips its dismiss.
                    if (repositorioCotas.countNumbers(idRifa) > 300) {
                        utils.showAlert("Limite", "\nTabela das cotas: suportar no máximo 300 cotas.");
                        return;
                    }
                    Intent intentTabela = new Intent(GridNumerosActivity.this, TabelaNumerosActivity.class);
                    intentTabela.putExtra("IndentificadorRifa", idRifa);
                    startActivity(intentTabela);
                } else {
                    // Maps the tapped label back to status 0, 1 or 2; an unrecognised label falls
                    // back to 0.
                    int statusParaContar = listaOpcoes.get(posicao).label.equalsIgnoreCase("Disponíveis") ? 0 : (listaOpcoes.get(posicao).label.equalsIgnoreCase("Reservados") ? 1 : (listaOpcoes.get(posicao).label.equalsIgnoreCase("Pagos") ? 2 : 0));
                    int qtdSelecionada = repositorioCotas.countNumbersByStatus(statusParaContar, idRifa);
                    String nomeStatus = contadoresStatus.get(posicao);
                    // The count is read again at tap time, so a status emptied since the sheet
                    // opened shows an error message instead of a second sheet.
                    if (qtdSelecionada <= 0) {
                        new MessageDialog(1, R.style.erro, getApplicationContext(), "Sem " + nomeStatus + " para compartilhar!").show();
                    } else {
                        final int statusDeBilhete = statusParaContar;
                        BottomSheetDialog janelaBottomSheetBilhete = new BottomSheetDialog(GridNumerosActivity.this);

                        ArrayList<ParcelableRecordV2> opcoesBilhete = new ArrayList<>();
                        opcoesBilhete.add(new ParcelableRecordV2(0, R.drawable.ic_arrow_left, "📑 Texto personalizado"));
                        // The photo option is offered only when the raffle has a photo.
                        if (rifaAtual.foto != null && qtdSelecionada > 0) {
                            opcoesBilhete.add(new ParcelableRecordV2(0, R.drawable.ic_arrow_left, "🖼 Foto rifa + 📑 Texto personalizado"));
                        }
                        opcoesBilhete.add(new ParcelableRecordV2(0, R.drawable.ic_arrow_left, "🎫 Bilhete personalizado ( Máximo: 500  )"));

                        View shareBilheteView = LayoutInflater.from(GridNumerosActivity.this).inflate(R.layout.bottom_sheet_action, (ViewGroup) (new LinearLayout(GridNumerosActivity.this)).findViewById(R.id.bsAction));
                        ActionListAdapter bilheteActionAdapter = new ActionListAdapter(GridNumerosActivity.this, opcoesBilhete);
                        anuncioOpcoes = shareBilheteView.findViewById(R.id.avActionOpcoes);
                        anuncioOpcoes.setVisibility(utils.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
                        if (!utils.isWeeklyAdsRemoved()) {
                            anuncioOpcoes.loadAd(requisicaoAnuncio);
                        }
                        TextView tituloShareBilhete = shareBilheteView.findViewById(R.id.tvBSAction);
                        tituloShareBilhete.setText("Compartilhar " + nomeStatus);
                        ListView lvShareBilhete = shareBilheteView.findViewById(R.id.lvBSSAction);
                        // The title is tinted with the status colour: 0 available, 1 reserved,
                        // anything else paid.
                        tituloShareBilhete.setTextColor(statusDeBilhete == 0 ? preferencias.getInt("COR_DISPONIVEL", getResources().getColor(R.color.disponivel)) : (statusDeBilhete == 1 ? preferencias.getInt("COR_RESERVADO", getResources().getColor(R.color.reservado)) : preferencias.getInt("COR_PAGO", getResources().getColor(R.color.pago))));
                        lvShareBilhete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, @SuppressLint("RecyclerView") View view, int posicao, long id) {
                                Intent intentCompartilharStatus;
                                String opcaoCompartilharStatus = opcoesBilhete.get(posicao).label;
                                // Message header: title, prizes under a singular or plural
                                // heading, draw date and quota value; the PIX key line is added
                                // only when a non-empty key is set.
                                String nomePremios = "---------- Rifa: *" + rifaAtual.titulo + "* ----------\n" + (rifaAtual.premios.split(" <-@@-> ").length == 1 ? "🏆 Prêmio: *" : "🏆 Prêmios:\n*") + rifaAtual.premios.replace(" <-@@-> ", "*\n*") + "*\n📅 Dia do sorteio: *" + rifaAtual.dataSorteio + "*\n💵 Valor de cada cota: *" + BackupHelper.formatCurrency(Double.parseDouble(rifaAtual.getValorCota())) + "*";
                                if (rifaAtual.chavePix != null && !rifaAtual.chavePix.isEmpty()) {
                                    nomePremios += "\n🔑 Chave PIX: *" + (rifaAtual.chavePix == null ? "" : rifaAtual.chavePix) + "*";
                                }
                                // The chosen status's quotas are formatted by the adapter, and the
                                // comma-space separators of that list become " | ".
                                String textoStatusCotas = nomePremios + "\n\n🔢 " + nomeStatus + ": *" + adaptadorGrid.formatarCotas(rifaAtual, TextUtils.join(", ", CotasAdapter.numerosPorStatus(statusDeBilhete))).replace(", ", " | ") + "*";
                                if (opcaoCompartilharStatus.equalsIgnoreCase("📑 Texto personalizado")) {
                                    // Plain text goes through the system chooser, so the user
                                    // picks the target app.
                                    intentCompartilharStatus = new Intent("android.intent.action.SEND");
                                    intentCompartilharStatus.setType("text/plain");
                                    intentCompartilharStatus.putExtra("android.intent.extra.TEXT", textoStatusCotas);
                                    startActivity(Intent.createChooser(intentCompartilharStatus, getText(R.string.info_txt_escolha)));
                                } else if (opcaoCompartilharStatus.equalsIgnoreCase("🖼 Foto rifa + 📑 Texto personalizado")) {
                                    intentCompartilharStatus = new Intent("android.intent.action.SEND");
                                    // insertImage writes the raffle bitmap into the shared image
                                    // store under a name built from the current time in
                                    // milliseconds and returns its URI string, which is attached
                                    // as the stream.
                                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), rifaAtual.foto, "IMG_" + Calendar.getInstance().getTimeInMillis(), null));
                                    intentCompartilharStatus.setType("image/*");
                                    intentCompartilharStatus.putExtra("android.intent.extra.STREAM", uri);
                                    intentCompartilharStatus.putExtra("android.intent.extra.TEXT", textoStatusCotas);
                                    startActivity(Intent.createChooser(intentCompartilharStatus, getText(R.string.info_txt_escolha)));
                                } else {
                                    // Custom tickets are capped at 500 quotas;
                                    // BilheteShareActivity receives the status label, formatted
                                    // list, status code and raffle id.
                                    if (qtdSelecionada <= 500) {
                                        String statusNumerosString = adaptadorGrid.formatarCotas(rifaAtual, TextUtils.join(", ", CotasAdapter.numerosPorStatus(statusDeBilhete)));
                                        Intent intent = new Intent(GridNumerosActivity.this, BilheteShareActivity.class);
                                        intent.putExtra("visaoAtual", nomeStatus);
                                        intent.putExtra("Cotas", statusNumerosString);
                                        intent.putExtra("Status", statusDeBilhete);
                                        intent.putExtra("IndentificadorRifa", idRifa);

                                        startActivity(intent);

                                    } else
                                        utils.showAlert("Limite", "\n🎫 Bilhete personalizado: suportar no máximo 500 números.");
                                }
                                // The second sheet closes after any choice within the limit; over
                                // 500 it stays open after the alert so another way can be picked.
                                if (qtdSelecionada <= 500) {
                                    janelaBottomSheetBilhete.dismiss();
                                }
                            }
                        });
                        lvShareBilhete.setAdapter(bilheteActionAdapter);
                        janelaBottomSheetBilhete.setContentView(shareBilheteView);
                        janelaBottomSheetBilhete.show();
                    }
                }
                // Reached for every tap except the over-300 table case, closing the first sheet
                // even when a second one has just opened.
                janelaBottomSheet.dismiss();
            }
        });
        lvOpcoes.setAdapter(actionListAdapter);
        janelaBottomSheet.setContentView(dialogView);
        janelaBottomSheet.show();
    }

    /**
     * Request 1 returns a picked contact and fills the open editor's name and phone fields; any
     * other request with data, such as ProcurarNumeros' request 2, opens the editor for the
     * returned quotas.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                String nome = data.getStringExtra("nome");
                String telefone = data.getStringExtra("numero");
                edNome.setText(nome);
                edTelefone.setText(telefone);
            }
        } else {
            if (data != null) {
                String posicaoStr = data.getStringExtra("posicao");
                String cotasEdit = data.getStringExtra("numerosEditar");

                // Com uma cota zero a numeração começa em 0, então a posição não é deslocada
                Boolean temCotaZero = CotasAdapter.todasCotas.stream().anyMatch(cota -> cota.numero.equalsIgnoreCase("0") ||
                        cota.numero.equalsIgnoreCase("00") ||
                        cota.numero.equalsIgnoreCase("000") ||
                        cota.numero.equalsIgnoreCase("0000"));

                // Example: a returned position "7" opens index 6 when numbering starts at 1, but
                // index 7 when a zero quota exists.
                int position = !temCotaZero ? Integer.parseInt(posicaoStr) - 1 : Integer.parseInt(posicaoStr);

                // cotasExibidas has to hold the full list at this point, which ProcurarNumeros
                // ensures by reloading all quotas before starting the search.
                abrirNumeros2(cotasEdit, position);
            }
        }
    }

    @SuppressLint({"NewApi", "MissingInflatedId"})
    @Override
    public final void onCreate(Bundle bundleInstanceState) {
        super.onCreate(bundleInstanceState);
        setContentView(R.layout.activity_grid_numeros);

        utils = new BackupHelper(this);

        anuncioBanner = findViewById(R.id.AVBanner_Grids);
        anuncioBanner.setVisibility(utils.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        if (!utils.isWeeklyAdsRemoved()) {
            requisicaoAnuncio = new AdRequest.Builder().build();
            anuncioBanner.loadAd(requisicaoAnuncio);
            // The interstitial loads in the background and GridNumerosCallback receives the
            // result.
            InterstitialAd.load(GridNumerosActivity.this, "ca-app-pub-0000000000000000/0000000000", requisicaoAnuncio, new GridNumerosCallback(this));
        }

        tabOpcoes = findViewById(R.id.tlOpcoesRifa);

        // Criar e adicionar as abas
        TabLayout.Tab tabGerenciar = tabOpcoes.newTab();
        tabGerenciar.setText("Gerenciar");
        tabOpcoes.addTab(tabGerenciar);

        TabLayout.Tab tabGrafico = tabOpcoes.newTab();
        tabGrafico.setText("Gráfico");
        tabOpcoes.addTab(tabGrafico);

        TabLayout.Tab tabSortear = tabOpcoes.newTab();
        tabSortear.setText("Sortear");
        tabOpcoes.addTab(tabSortear);

        // Configura o listener
        // addOnTabSelectedListener adds it only once, so tab changes do not fire the handler twice.
        tabOpcoes.addOnTabSelectedListener(ouvinteAbas);

        layoutCancelarSorte = findViewById(R.id.cancelarSorteRifa);
        spinnerPremios = findViewById(R.id.spinnerPremios);
        cardTodos = findViewById(R.id.CVerTodos);
        cardDisponiveis = findViewById(R.id.CVerDisponiveis);
        cardNaoDisponiveis = findViewById(R.id.CVerNaoDisponiveis);
        cardPago = findViewById(R.id.CVerPago);
        cardReservado = findViewById(R.id.CVerReservado);
        rvGrid = findViewById(R.id.RvGridNumeros);

        tvTituloRifa = findViewById(R.id.tituloRifa);
        tvQtdDisponiveis = findViewById(R.id.qtdDisponíveis);

        cbMultiSelecao = findViewById(R.id.multiSelecao);
        fabMultiSelecao = findViewById(R.id.fabGridMultiSelecao);
        layoutOpcoesHorizontal = findViewById(R.id.opcoesHorizontal);
        seekBarTempo = findViewById(R.id.seekBarTempoGrids);
        tvTempoGrids = findViewById(R.id.tempoViewGrids);

        layoutSortear = findViewById(R.id.compSortearRifa);
        graficoPizza = findViewById(R.id.grafico_piechart);
        tvArrecadado = findViewById(R.id.info_arrecadado);
        tvInfoDinheiro = findViewById(R.id.info_dinheiro);
        repositorioCotas = new NumberDatabaseHelper(GridNumerosActivity.this);
        repositorioBeltavia = new RaffleDatabase(GridNumerosActivity.this);
        bancoRanking = new RankingDatabaseHelper(GridNumerosActivity.this);
        modoSorteio = false;

        etBuscar = findViewById(R.id.etBuscarNumLetra);
        switchNumLetra = findViewById(R.id.switchNumLetra);
        layoutBuscarNumero = findViewById(R.id.linearLayoutBuscarNumero);

        hsvOpcoes = findViewById(R.id.HsvOpcoes);

        cardRanking = findViewById(R.id.rankingGrid);
        cardSortear = findViewById(R.id.sortearGrid);
        hsvOpcoesSorte = findViewById(R.id.HsvOpcoesSorteGrid);
        tvQtdSelecionada = findViewById(R.id.qtdSelecionada);

        layoutComoUsar = findViewById(R.id.comoUsarGridsRifa);
        tvDiasRestantes = findViewById(R.id.tvDiasRestantesGrids);

        // Requires the extras IDRifa and QtdGrids; the raffle is looked up by that id and its
        // title shown.
        idRifa = getIntent().getExtras().getInt("IDRifa");
        rifaAtual = repositorioBeltavia.findRaffle(idRifa);
        qtdGrids = getIntent().getExtras().getInt("QtdGrids");
        tvTituloRifa.setText(rifaAtual.titulo);

        // -1 reads as yesterday, 0 today, 1 tomorrow, above 1 a countdown, and anything below -1
        // falls through to the draw date.
        if (rifaAtual.diasRestantes == -1) {
            tvDiasRestantes.setText("Foi ontem!");
        } else if (rifaAtual.diasRestantes == 0) {
            tvDiasRestantes.setText("É hoje!");
        } else if (rifaAtual.diasRestantes == 1) {
            tvDiasRestantes.setText("Vai ser amanhã!");
        } else if (rifaAtual.diasRestantes > 1) {
            tvDiasRestantes.setText("Faltam " + rifaAtual.diasRestantes + " dias...");
        } else {
            tvDiasRestantes.setText("Foi dia " + rifaAtual.dataSorteio);
        }

        // Colours and flags are read from the private "configGerais" shared preferences through
        // PreferencesStore.
        preferencias = new PreferencesStore(getSharedPreferences("configGerais", MODE_PRIVATE));
        // aplicarFiltro(0) followed by atualizarContadores creates the first adapter; the
        // listeners below call adaptadorGrid and rely on it existing.
        aplicarFiltro(0);
        seekBarTempo.setOnSeekBarChangeListener(new SeekBarListener(this));
        atualizarContadores();

        cbMultiSelecao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unticking clears all selections and reloads the full grid; ticking only redraws
                // the current list.
                modoSelecaoMultipla = cbMultiSelecao.isChecked();
                if (!modoSelecaoMultipla) {
                    desmarcarSelecao(true);
                } else {
                    adaptadorGrid.notifyDataSetChanged();
                }
            }
        });

        fabMultiSelecao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor opens at posicaoSorteio, the last tapped card, with every selected
                // quota joined by ", " as the list to edit.
                utils.showProgressDialog();
                // Posting to the main looper lets this click return so the progress dialog can
                // draw before the editor is built; abrirNumeros2 dismisses it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        abrirNumeros2(TextUtils.join(", ", adaptadorGrid.cotasSelecionadas()), posicaoSorteio);
                    }
                });
            }
        });

        cardSortear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locks the screen for the draw: hides tabs, speed bar, options and banner,
                // disables the prize spinner, then starts the countdown.
                animacaoEntrada = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.leftview_animation);
                layoutCancelarSorte.setVisibility(View.VISIBLE);
                layoutCancelarSorte.setAnimation(animacaoEntrada);
                tvTempoGrids.setVisibility(View.GONE);
                seekBarTempo.setVisibility(View.GONE);
                tabOpcoes.setVisibility(View.GONE);
                if (!utils.isWeeklyAdsRemoved()) {
                    anuncioBanner.setVisibility(View.GONE);
                }
                spinnerPremios.setEnabled(false);
                hsvOpcoesSorte.setVisibility(View.GONE);
                sorteando = true;
                // A draw of 0 ms ends without a tick: then this index, drawn from the pool, wins.
                indiceSorteado = new Random().nextInt(cotasExibidas.size());
                // Duração do sorteio: tempo escolhido na barra ou o padrão
                if (usarTempoSorteio) {
                    // A custom length is fatorTempo × 600 ms, so 5 gives 3000 ms, about 60 ticks
                    // at 50 ms; the default 9600 ms gives about 192.
                    timerSorteio = (SortearTimer) new SortearTimer(fatorTempo * 600).start();
                } else {
                    timerSorteio = (SortearTimer) new SortearTimer(9600L).start();
                }
            }
        });

        layoutCancelarSorte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true cancels the running timer, so onFinish never runs and nothing is saved to
                // the ranking.
                mostrarControlesGrid(GridNumerosActivity.this, true);
            }
        });

        etBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the current adapter and clears selections without
                // reloading, so the search applies to whatever list is shown.
                adaptadorGrid.filtro.filter(s);
                desmarcarSelecao(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        switchNumLetra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean porNome) {
                // Clearing the text runs the watcher above, which resets the filter before the
                // search mode flips.
                etBuscar.setText("");
                buscandoPorNome = porNome;
                etBuscar.setHint(porNome ? " Buscar nome " : " Buscar cota ");
                etBuscar.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            }
        });

        cardRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true reloads the ranking from the database before showing it.
                mostrarRanking(GridNumerosActivity.this, true);
            }
        });

        layoutComoUsar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.openUrl("https://youtu.be/_--ctnpt1tU");
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Animação para layout "Como usar"
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rightview_animation);
        layoutComoUsar.setAnimation(anim);

        // Atualiza a visualização de cotas se houver alterações na TabelaNumerosActivity
        if (preferencias.getBoolean("TabelaNumerosActivity")) {
            // Desmarca seleção e atualiza filtros/adaptador
            desmarcarSelecao(false);
            aplicarFiltro(0);
            atualizarContadores();
            // The flag is cleared so the reload runs once per change made on the table screen.
            preferencias.putBoolean("TabelaNumerosActivity", false);
        }
    }

    /**
     * Receives the tapped position and the adapter's current, possibly filtered, list; copying
     * that list into cotasExibidas keeps the position valid for abrirNumeros2. In multi-select
     * mode it only remembers the position for the floating button.
     */
    @Override
    public final void selecionarCota(int position, List<Cota> cotasFiltradas, CardView cardView) {
        // Guarda o card selecionado
        cardSelecionado = cardView;

        // Atualiza a lista de cotas exibidas
        cotasExibidas.clear();
        cotasExibidas.addAll(cotasFiltradas);

        // Se estiver em modo de seleção múltipla, apenas atualiza a posição para uso posterior
        if (GridNumerosActivity.modoSelecaoMultipla) {
            posicaoSorteio = position;
        } else {
            // Mostra diálogo de progresso e abre o editor de números no main thread
            utils.showProgressDialog();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    abrirNumeros2("", position);
                }
            });
        }
    }

    /**
     * Resets static state that would otherwise survive into the next instance and stops the draw
     * timer so its callbacks do not run on a destroyed screen.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        buscandoPorNome = false;
        desmarcarSelecao(false);
        if (timerSorteio != null) timerSorteio.cancel();
    }

    /**
     * Reloads the full grid before opening the summary search, so the position returned in
     * onActivityResult indexes the unfiltered list.
     */
    public void ProcurarNumeros(View view) {
        desmarcarSelecao(false);
        aplicarFiltro(0);
        atualizarContadores();
        Intent intentPesquisar = new Intent(GridNumerosActivity.this.getApplicationContext(), ResumoActivity.class);
        intentPesquisar.putExtra("indentificador", String.valueOf(idRifa));
        startActivityForResult(intentPesquisar, 2);
    }

    /**
     * Atualiza o adaptador do grid com a lista recebida.
     * Se o parâmetro `modoSorteio` estiver ativo, embaralha as cotas antes de atualizar.
     *
     * @param listaCotas Lista de objetos Cota.
     * @param modoSorteio Indica se o modo sorteio deve ser ativado.
     */
    public final void atualizarAdapter(List<Cota> listaCotas, Boolean modoSorteio) {
        // Copied before the draw branch clears cotasSorteio: the Yes button passes cotasSorteio
        // itself, and clearing it first would leave both lists empty.
        cotasExibidas.clear();
        cotasExibidas.addAll(listaCotas);

        if (modoSorteio) {
            BackupHelper.showSnackbar(findViewById(android.R.id.content), "Números foram embaralhados...");

            // Shuffled on every draw-mode call, including after a winner is removed.
            Collections.shuffle(cotasExibidas);

            cotasSorteio.clear();
            cotasSorteio.addAll(cotasExibidas);
            // In draw mode the adapter shows cotasSorteio, so its positions match the winner
            // index; otherwise it wraps the caller's list directly.
            adaptadorGrid = new CotasAdapter(getApplicationContext(), cotasSorteio, this, rifaAtual.formatoGrid.intValue());
        } else {
            adaptadorGrid = new CotasAdapter(getApplicationContext(), listaCotas, this, rifaAtual.formatoGrid.intValue());
        }

        // A fresh six-column layout manager and adapter are set on every reload.
        rvGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
        rvGrid.setAdapter(adaptadorGrid);

        // An empty list hides the start card so a draw cannot begin with nothing to pick from.
        if (cotasExibidas.size() == 0) {
            cardSortear.setVisibility(View.GONE);
        }
    }

    /**
     * Recarrega todas as cotas da rifa no grid e atualiza o contador de cotas disponíveis.
     */
    public final void atualizarContadores() {
        // Example: 37 available out of 100 reads "Disponíveis: 37/100"; the total is qtdGrids from
        // the intent, not a database count.
        atualizarAdapter(repositorioCotas.loadNumbers(idRifa), false);
        int qtdDisponiveis = repositorioCotas.countNumbersByStatus(0, idRifa);
        tvQtdDisponiveis.setText("Disponíveis: " + qtdDisponiveis + "/" + qtdGrids);
    }

    /**
     * Each filter card handler clears the selection, highlights its card and loads its list:
     * status 0 for available, 1 reserved, 2 paid, all quotas here.
     */
    public void VerTodos(View view) {
        desmarcarSelecao(false);
        aplicarFiltro(0);
        atualizarContadores();
    }

    public void VerDisponiveis(View view) {
        desmarcarSelecao(false);
        aplicarFiltro(1);
        List<Cota> listaCotas = repositorioCotas.getNumbersByStatus(0, idRifa);
        atualizarAdapter(listaCotas, false);
    }

    public void VerNaoDisponiveis(View view) {
        desmarcarSelecao(false);
        aplicarFiltro(2);
        // Not available uses listActiveNumbers rather than a status query.
        List<Cota> listaCotas = repositorioCotas.listActiveNumbers(idRifa);
        atualizarAdapter(listaCotas, false);
    }

    public void VerPago(View view) {
        desmarcarSelecao(false);
        aplicarFiltro(3);
        List<Cota> listaCotas = repositorioCotas.getNumbersByStatus(2, idRifa);
        atualizarAdapter(listaCotas, false);
    }

    public void VerReservado(View view) {
        desmarcarSelecao(false);
        aplicarFiltro(4);
        List<Cota> listaCotas = repositorioCotas.getNumbersByStatus(1, idRifa);
        atualizarAdapter(listaCotas, false);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (timerSorteio != null) {
            timerSorteio.cancel();
        }
        finish();
    }

    @Override
    public final void mostrarBotaoMulti(Boolean mostrar) {
        fabMultiSelecao.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears every selection flag and the multi-select state; adaptadorGrid must already exist.
     * With true it also resets the filter to all and reloads from the database; with false the
     * current list stays.
     */
    public final void desmarcarSelecao(Boolean atualizarDados) {
        tvQtdSelecionada.setVisibility(View.GONE);
        sorteando = false;
        modoSelecaoMultipla = false;
        // setChecked does not fire the checkbox's OnClickListener, so this does not call back into
        // desmarcarSelecao.
        GridNumerosActivity.cbMultiSelecao.setChecked(false);

        for (Cota cota : cotasExibidas) {
            if (cota.selecionada) cota.selecionada = false;
        }
        adaptadorGrid.notifyDataSetChanged();

        if (atualizarDados) {
            aplicarFiltro(0);
            atualizarContadores();
        }
    }

    /**
     * Abre o diálogo de edição das cotas.
     */
    public final void abrirNumeros2(String numeros, int posicaoCota) {
        // Edit dialog for one quota when numeros is empty, or for a group when it is a ", "-joined
        // list; posicaoCota picks the quota in cotasExibidas whose name, phone and status prefill
        // the form. Any exception, such as a bad index, is caught and shown through utils.
        try {
            cotaSelecionada = cotasExibidas.get(posicaoCota);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(GridNumerosActivity.this);
            View dialogView = getLayoutInflater().inflate(R.layout.custom_editnumero, null);
            dialogBuilder.setView(dialogView);
            TextView tvTitulo = dialogView.findViewById(R.id.TVEditarNumero);
            CardView cardBuscar = dialogView.findViewById(R.id.CVBuscarContato);
            RadioButton rbDisponivel = dialogView.findViewById(R.id.disponivelRB);
            RadioButton rbReservado = dialogView.findViewById(R.id.reservarRB);
            RadioButton rbPago = dialogView.findViewById(R.id.pagoRB);
            edNome = dialogView.findViewById(R.id.addNomeNumero);
            edTelefone = dialogView.findViewById(R.id.addTelefoneNumero);
            TextView tvNumeros = dialogView.findViewById(R.id.numerosEditando);
            CheckBox checkBoxBusiness = dialogView.findViewById(R.id.CBCompartilharZapBusiness);
            CheckBox checkBoxNormal = dialogView.findViewById(R.id.CBCompartilharZap);
            CheckBox checkBoxEmail = dialogView.findViewById(R.id.CBCompartilharEm);
            CheckBox checkBoxSemNum = dialogView.findViewById(R.id.cbSemTelefone);
            HorizontalScrollView hsvTelefone = dialogView.findViewById(R.id.hsvTelefone);

            PackageManager pacManager = GridNumerosActivity.this.getPackageManager();
            boolean appInstalado;
            try {
                // Each share checkbox appears only when its app's package is installed;
                // getPackageInfo throws NameNotFoundException for a missing package.
                pacManager.getPackageInfo("com.whatsapp.w4b", 0);
                appInstalado = true;
            } catch (PackageManager.NameNotFoundException e) {
                appInstalado = false;
            }
            checkBoxBusiness.setVisibility(appInstalado ? View.VISIBLE : View.GONE);
            try {
                pacManager.getPackageInfo("com.whatsapp", 0);
                appInstalado = true;
            } catch (PackageManager.NameNotFoundException e) {
                appInstalado = false;
            }
            checkBoxNormal.setVisibility(appInstalado ? View.VISIBLE : View.GONE);
            checkBoxSemNum.setOnClickListener(new ToggleVisibilityClickListener(this, checkBoxSemNum, hsvTelefone));
            // Each share checkbox listener is given the other two boxes.
            checkBoxBusiness.setOnClickListener(new ResetCheckBoxesListener(checkBoxNormal, checkBoxEmail));
            checkBoxNormal.setOnClickListener(new ResetCheckBoxesClickListener(checkBoxBusiness, checkBoxEmail));
            checkBoxEmail.setOnClickListener(new ResetCheckBoxPairListener(checkBoxBusiness, checkBoxNormal));
            CountryCodePicker ccpTelefone = dialogView.findViewById(R.id.ccpNumero);

            // The phone is stored as "+code,number", e.g. "+55,912345678": part 0 without "+" sets
            // the country picker and part 1 fills the field; an empty phone leaves the picker at
            // its default.
            if (!cotaSelecionada.telefone.equalsIgnoreCase("")) {
                ccpTelefone.setCountryForPhoneCode(Integer.parseInt(cotaSelecionada.telefone.split(",")[0].replace("+", "")));
            }

            anuncioAlerta = dialogView.findViewById(R.id.AVBanner_Grids_alert);
            anuncioAlerta.setVisibility(utils.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
            if (!utils.isWeeklyAdsRemoved()) {
                anuncioAlerta.loadAd(requisicaoAnuncio);
            }
            // Example: "" or "07" gives "Editar cota", "07, 08" gives "Editar cotas".
            tvTitulo.setText(numeros.isEmpty() || numeros.split(",").length == 1 ? "Editar cota" : "Editar cotas");
            // A single quota shows numeroFormatado when it is set, else its raw numero; a group
            // shows the adapter's formatted list.
            String textoCotas = "" + (numeros.isEmpty() ? (!cotaSelecionada.numeroFormatado.equalsIgnoreCase("") ? cotaSelecionada.numeroFormatado : cotaSelecionada.numero) : adaptadorGrid.formatarCotas(rifaAtual, numeros));
            tvNumeros.setText(textoCotas);
            edNome.setText(cotaSelecionada.nome);
            edTelefone.setText(cotaSelecionada.telefone.contains("+") ? cotaSelecionada.telefone.split(",")[1] : "");
            // Available and reserved quotas both open with Reservado ticked, and paid ones with
            // Pago.
            if (cotaSelecionada.status == 0 || cotaSelecionada.status == 1) {
                rbReservado.setChecked(true);
            } else {
                rbPago.setChecked(true);
            }
            cardBuscar.setOnClickListener(new OpenContatosClickListener(this));
            // Eleven zeros mark a sale with no phone: the box is ticked and the phone row hidden;
            // compartilharWhatsApp checks the same marker.
            if (edTelefone.getText().toString().contains("00000000000")) {
                checkBoxSemNum.setChecked(true);
                hsvTelefone.setVisibility(checkBoxSemNum.isChecked() ? View.GONE : View.VISIBLE);
            }
            final AlertDialog alerta = dialogBuilder.create();
            alerta.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageButton btnOk = dialogView.findViewById(R.id.okGridNumero);
            // The confirm listener gets every input view, the quota list and the dialog itself.
            btnOk.setOnClickListener(new ConfirmSaleClickListener(this, checkBoxSemNum, ccpTelefone, rbDisponivel, rbReservado, rbPago, numeros, checkBoxBusiness, checkBoxNormal, checkBoxEmail, alerta));
            ImageButton btnCancel = dialogView.findViewById(R.id.sairGridNumero);
            btnCancel.setOnClickListener(new DismissDialogClickListener2(alerta));
            // Outside touches are ignored; the OK and cancel buttons close the dialog.
            alerta.setCanceledOnTouchOutside(false);
            alerta.show();
        } catch (Exception e) {
            utils.showErrorDialog("GridNumerosActivity",
                    "private void abrirNumeros(int position, String numeros)", e);
        }

        // Runs after both the success and the error path, closing the progress dialog opened by
        // selecionarCota or the floating button.
        utils.dismissProgressDialog();

        // cardSelecionado is re-enabled whether or not the dialog opened.
        if (cardSelecionado != null) {
            cardSelecionado.setEnabled(true);
        }
    }

    /**
     * Sends mensagem to telefoneDestino: true targets the regular WhatsApp package, false the
     * Business one. A phone containing the eleven-zero marker skips the app and opens the generic
     * share chooser.
     */
    public final void compartilharWhatsApp(Boolean compartilharZap, String telefoneDestino, String mensagem) {
        if (telefoneDestino.contains("00000000000")) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, mensagem);
            startActivity(Intent.createChooser(sendIntent, getText(R.string.info_txt_escolha)));
            Toast.makeText(getApplicationContext(), "Sem telefone, compartilhamento alternativo!", Toast.LENGTH_LONG).show();
            return;
        }
        PackageManager pacManager = getPackageManager();
        Intent intentWhatsApp = new Intent(Intent.ACTION_VIEW);
        try {
            // The message is URL-encoded as UTF-8 so line breaks, asterisks and emoji survive as a
            // query parameter.
            String contatoWhatsApp = "https://api.whatsapp.com/send?phone=" + telefoneDestino + "&text=" + URLEncoder.encode(mensagem, "UTF-8");
            intentWhatsApp.setPackage(compartilharZap ? "com.whatsapp" : "com.whatsapp.w4b");
            intentWhatsApp.setData(Uri.parse(contatoWhatsApp));
            // If the chosen package cannot handle the link, the message goes to the plain-text
            // chooser with a toast instead.
            if (intentWhatsApp.resolveActivity(pacManager) != null) {
                startActivity(intentWhatsApp);
            } else {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, mensagem);
                startActivity(Intent.createChooser(sendIntent, getText(R.string.info_txt_escolha)));
                Toast.makeText(getApplicationContext(), "WhatsApp não encontrado, compartilhamento alternativo!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception erro) {
        }
    }

    /**
     * Reads every saved winner for this raffle from ranking_rifa, taking the second column, and
     * numbers them in cursor order as "1º", "2º" and so on. The stored "<-@@->" separators become
     * line breaks, so "Nome: X<-@@->Cota: 07<-@@->Prêmio: TV" shows as three lines.
     */
    public final ArrayList<RankingItem> carregarRanking() {
        this.listaRanking.clear();
        this.contadorRanking = 0;
        ArrayList<String> vencedores = new ArrayList<>();
        SQLiteDatabase db = this.bancoRanking.database;
        this.bancoRanking.onCreate(db);
        Cursor cursor = db.rawQuery("SELECT * FROM ranking_rifa WHERE id_rifa=" + this.idRifa, null);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                vencedores.add(cursor.getString(1));
            }
        }
        cursor.close();
        for (String vencedor : vencedores) {
            this.contadorRanking++;
            this.listaRanking.add(new RankingItem(this.contadorRanking + "º", vencedor.replace("<-@@->", "\n")));
        }
        return this.listaRanking;
    }

    /**
     * Countdown that animates the draw: onTick jumps to a random index every 50 ms and onFinish
     * treats the last index as the winner. As an inner class, outerActivity() is simply the
     * enclosing activity.
     */
    public final class SortearTimer extends CountDownTimer {

        public SortearTimer(long millisInFuture) {
            // The tick interval is fixed at 50 ms; only the total length varies.
            super(millisInFuture, 50L);
        }

        @Override
        public void onFinish() {
            mostrarControlesGrid(outerActivity(), false);
            outerActivity().spinnerPremios.setEnabled(true);
            outerActivity().hsvOpcoesSorte.setVisibility(View.VISIBLE);
            // The winner is read from cotasSorteio, the list the draw-mode adapter shows, at the
            // last index chosen.
            outerActivity().cotaSelecionada = outerActivity().cotasSorteio.get(indiceSorteado);
            outerActivity().rvGrid.scrollToPosition(indiceSorteado);

            final BottomSheetDialog janelaBottomSheet = new BottomSheetDialog(outerActivity());
            @SuppressLint("InflateParams") View telaSorteio = LayoutInflater.from(outerActivity()).inflate(R.layout.layout_bottom_sheet_grid, (LinearLayout) outerActivity().findViewById(R.id.bottomSheetGrids));

            CardView cardViewImagem = telaSorteio.findViewById(R.id.cardFotoRifa);
            ImageView ivGanhador = telaSorteio.findViewById(R.id.IVGanhadorGrid);

            TextView tvPremio = telaSorteio.findViewById(R.id.TVGanhadorPremio);
            TextView tvNumeroGanhador = telaSorteio.findViewById(R.id.TVGanhadorNumero);
            TextView tvNomeGanhador = telaSorteio.findViewById(R.id.TVGanhadorNome);

            ImageButton btnNao = telaSorteio.findViewById(R.id.IBNaoGrids);
            ImageButton btnCompartilhar = telaSorteio.findViewById(R.id.btnCompartilharGrid);
            ImageButton btnSim = telaSorteio.findViewById(R.id.IBSimGrids);

            // The raffle photo is loaded with Glide only when one exists; otherwise its card is
            // hidden.
            if (outerActivity().rifaAtual.foto != null) {
                cardViewImagem.setVisibility(View.VISIBLE);
                Glide.with(outerActivity()).load(outerActivity().rifaAtual.foto).into(ivGanhador);
            } else {
                cardViewImagem.setVisibility(View.GONE);
            }

            // The prize is whatever the spinner holds when the countdown ends; it was locked
            // during the draw, so it is the one chosen before the start.
            tvPremio.setText(String.valueOf(outerActivity().spinnerPremios.getSelectedItem()));
            tvNumeroGanhador.setText("" + (!outerActivity().cotaSelecionada.numeroFormatado.equalsIgnoreCase("") ? outerActivity().cotaSelecionada.numeroFormatado : outerActivity().cotaSelecionada.numero));
            tvNomeGanhador.setText(outerActivity().cotaSelecionada.nome);

            // No only closes the sheet and keeps the quota in the pool.
            btnNao.setOnClickListener(new DismissClickListener(janelaBottomSheet));

            btnCompartilhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mensagem = "----- Parabéns *" + outerActivity().cotaSelecionada.nome + "*, Você ganhou a rifa!👏🏼🥳🎉 -----\n🎫 Sua cota: *" + (!outerActivity().cotaSelecionada.numeroFormatado.equalsIgnoreCase("") ? outerActivity().cotaSelecionada.numeroFormatado : outerActivity().cotaSelecionada.numero) + "*\n🏆 Prêmio: *" + outerActivity().spinnerPremios.getSelectedItem() + "*\n📅 Dia do sorteio: *" + outerActivity().rifaAtual.dataSorteio + "*";
                    // Joins the "+code,number" phone: "+55,912345678" becomes "+55912345678" for
                    // the link.
                    String[] splitExtrasSorteio = outerActivity().cotaSelecionada.telefone.split(",");
                    outerActivity().compartilharWhatsApp(true, splitExtrasSorteio[0] + splitExtrasSorteio[1], mensagem);
                }
            });

            btnSim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Yes removes the winner from the pool and rebuilds a reshuffled adapter, so
                    // the same quota cannot be drawn again until the pool is reloaded.
                    outerActivity().cotasSorteio.remove(indiceSorteado);
                    outerActivity().atualizarAdapter(outerActivity().cotasSorteio, true);

                    new MessageDialog(1, R.style.padrao, outerActivity().getApplicationContext(),
                            "Cota " + (!outerActivity().cotaSelecionada.numeroFormatado.equalsIgnoreCase("") ? outerActivity().cotaSelecionada.numeroFormatado : outerActivity().cotaSelecionada.numero) + " removida!").show();

                    janelaBottomSheet.dismiss();
                }
            });

            janelaBottomSheet.setContentView(telaSorteio);
            janelaBottomSheet.setCanceledOnTouchOutside(false);
            // The sheet ignores outside touches, so one of its three buttons is used to close or
            // act.
            janelaBottomSheet.show();

            // Salva o ganhador no banco
            String vencedor = "Nome: " + outerActivity().cotaSelecionada.nome + "<-@@->Cota: " +
                    (!outerActivity().cotaSelecionada.numeroFormatado.equalsIgnoreCase("") ? outerActivity().cotaSelecionada.numeroFormatado : outerActivity().cotaSelecionada.numero) +
                    "<-@@->" + "Prêmio: " + outerActivity().spinnerPremios.getSelectedItem();

            // The winner is saved as soon as the draw ends, whether Yes or No is pressed later;
            // fields are joined with "<-@@->" for carregarRanking to split into lines.
            ContentValues valores = new ContentValues();
            valores.put("id_rifa", Integer.valueOf(outerActivity().idRifa));
            valores.put("vencedor", vencedor);

            SQLiteDatabase db = outerActivity().bancoRanking.database;
            outerActivity().bancoRanking.onCreate(db);
            db.insert("ranking_rifa", null, valores);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick picks a new random index from 0 to size-1, scrolls to it and redraws the
            // grid.
            Random random = new Random();

            indiceSorteado = random.nextInt(outerActivity().cotasExibidas.size());
            outerActivity().rvGrid.scrollToPosition(indiceSorteado);
            outerActivity().adaptadorGrid.notifyDataSetChanged();
        }

        final GridNumerosActivity outerActivity() {
            return GridNumerosActivity.this;
        }
    }
}
