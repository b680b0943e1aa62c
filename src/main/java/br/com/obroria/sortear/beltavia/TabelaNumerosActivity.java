/*
 * Shows one raffle's title, draw date and prizes above a six-column grid of its numbers, and
 * shares a picture of the whole table. The radio group reloads the grid from NumberDatabaseHelper
 * by status. Each change clears the shared `numeros` list, refills it and builds a new adapter
 * over it. The share button first hides the controls, then after a one-second delay renders the
 * scroll content to a JPEG. That file is copied into the media store and offered through a send
 * chooser, after which the controls are shown again. `onCreate` must have run first, since sharing
 * uses the views, preferences and raffle it loads.
 */
package br.com.obroria.sortear.beltavia;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.adapter.CotasAdapter;
import app.backup.BackupHelper;
import app.backup.PreferencesStore;
import app.database.NumberDatabaseHelper;
import app.database.RaffleDatabase;

import app.dialog.MessageDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.model.Cota;
import app.model.CotaSelectionListener;
import app.model.Raffle;

import br.com.obroria.sortear.R;

public class TabelaNumerosActivity extends AppCompatActivity implements CotaSelectionListener {
    /**
     * Holds the weekly ad-removal flag and the storage folder used for the capture.
     */
    public BackupHelper appPreferences;
    public AdView avTabelaNumeros;
    public Button btnShareTodos;
    public CheckBox cbDataSorteioTodos;
    public RecyclerView gridNumeros;
    public RadioButton rbDisponiveis;
    public RadioButton rbNaoDisponiveis;
    public RadioButton rbPago;
    public RadioButton rbReservado;
    public RadioButton rbTodos;
    public RadioGroup rgFiltrarTodos;
    public RaffleDatabase rifaRepository;
    public LinearLayout llDataSorteioTodos;
    /**
     * The list handed to every CotasAdapter on this screen; filtering mutates it in place before a
     * new adapter is attached.
     */
    public final ArrayList numeros = new ArrayList<>();
    public LinearLayout llFiltrarTodos;
    public LinearLayout llRemoverTodos;
    public NumberDatabaseHelper numeroDao;
    public Raffle rifa;
    public int rifaId;
    public CotasAdapter numerosAdapter;
    public PreferencesStore configPreferences;
    public TextView tvDataTodos;
    public TextView tvPremioTodos;
    public TextView tvPremioTodosView;
    public TextView tvPreVisualShareTodos;
    public TextView tvTituloTodos;

    /**
     * Both listener callbacks have no body, so any selection or multi-button request reported by
     * the adapter changes nothing on this screen.
     */
    @Override
    public void selecionarCota(int position, List<Cota> cotasFiltradas, CardView cardView) {
    }

    @Override
    public void mostrarBotaoMulti(Boolean isAlterarNumero) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stores true under the key "TabelaNumerosActivity", in the "configGerais" preferences
        // opened in onCreate.
        this.configPreferences.putBoolean(TabelaNumerosActivity.class.getSimpleName(), true);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabela_numeros);
        this.appPreferences = new BackupHelper(this);
        this.avTabelaNumeros = (AdView) findViewById(R.id.avTabelaNumeros);
        // While weekly ad removal is active, the banner is hidden and never loaded.
        this.avTabelaNumeros.setVisibility(this.appPreferences.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        if (!this.appPreferences.isWeeklyAdsRemoved()) {
            this.avTabelaNumeros.loadAd(new AdRequest.Builder().build());
        }
        // The same preferences file that onBackPressed writes to; configPreferences is only set
        // here, so back must not be handled before onCreate.
        this.configPreferences = new PreferencesStore(getSharedPreferences("configGerais", MODE_PRIVATE));
        this.rifaRepository = new RaffleDatabase(this);
        this.numeroDao = new NumberDatabaseHelper(this);
        // Precondition: the launching intent carries extras, since getExtras() is dereferenced; a
        // missing "IndentificadorRifa" key yields 0.
        this.rifaId = getIntent().getExtras().getInt("IndentificadorRifa", 0);
        this.tvPremioTodosView = (TextView) findViewById(R.id.tvPremioTodosView);
        this.tvPremioTodos = (TextView) findViewById(R.id.tvPremioTodos);
        this.tvDataTodos = (TextView) findViewById(R.id.tvDataTodos);
        this.cbDataSorteioTodos = (CheckBox) findViewById(R.id.cbDataSorteioTodos);
        this.llDataSorteioTodos = (LinearLayout) findViewById(R.id.llDataSorteioTodos);
        this.llRemoverTodos = (LinearLayout) findViewById(R.id.llRemoverTodos);
        this.llFiltrarTodos = (LinearLayout) findViewById(R.id.llFiltrarTodos);
        this.tvTituloTodos = (TextView) findViewById(R.id.tvTituloTodos);
        this.rgFiltrarTodos = (RadioGroup) findViewById(R.id.rgFiltrarTodos);
        this.rbTodos = (RadioButton) findViewById(R.id.rbTodos);
        this.rbDisponiveis = (RadioButton) findViewById(R.id.rbDisponiveis);
        this.rbNaoDisponiveis = (RadioButton) findViewById(R.id.rbNaoDisponiveis);
        this.rbReservado = (RadioButton) findViewById(R.id.rbReservado);
        this.rbPago = (RadioButton) findViewById(R.id.rbPago);
        this.tvPreVisualShareTodos = (TextView) findViewById(R.id.TVPreVisualShareTodos);
        this.btnShareTodos = (Button) findViewById(R.id.btnShareTodos);
        this.gridNumeros = (RecyclerView) findViewById(R.id.RvGridNumerosShare);
        // The raffle must exist: its date, title and prizes are read directly below.
        this.rifa = this.rifaRepository.findRaffle(this.rifaId);
        this.tvDataTodos.setText(this.rifa.dataSorteio);
        this.tvTituloTodos.setText(this.rifa.titulo);
        // Prizes are stored as one string joined by " <-@@-> ". For example, "Bike <-@@-> TV"
        // splits into 2 parts, so the label reads "Prêmios" and the text shows "Bike" and "TV" on
        // separate lines. A string without the separator, empty included, gives 1 part and
        // "Prêmio".
        this.tvPremioTodosView.setText(this.rifa.premios.split(" <-@@-> ").length == 1 ? "Prêmio" : "Prêmios");
        this.tvPremioTodos.setText(this.rifa.premios.replace(" <-@@-> ", "\n"));
        this.cbDataSorteioTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box hides the draw-date row, and unchecking shows it again, so the
                // date can be left out of the captured picture.
                TabelaNumerosActivity.this.llDataSorteioTodos.setVisibility(TabelaNumerosActivity.this.cbDataSorteioTodos.isChecked() ? View.GONE : View.VISIBLE);
            }
        });
        this.rgFiltrarTodos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TabelaNumerosActivity.this.numeros.clear();
                // If no button is checked, the list stays empty and the grid shows nothing.
                if (TabelaNumerosActivity.this.rbTodos.isChecked()) {
                    TabelaNumerosActivity.this.numeros.addAll(TabelaNumerosActivity.this.numeroDao.loadNumbers(TabelaNumerosActivity.this.rifaId));
                } else if (TabelaNumerosActivity.this.rbDisponiveis.isChecked()) {
                    // Status codes passed here are 0 for rbDisponiveis, 1 for rbReservado and 2
                    // for rbPago. rbNaoDisponiveis uses its own query instead of a code.
                    TabelaNumerosActivity.this.numeros.addAll(TabelaNumerosActivity.this.numeroDao.getNumbersByStatus(0, (long) TabelaNumerosActivity.this.rifaId));
                } else if (TabelaNumerosActivity.this.rbNaoDisponiveis.isChecked()) {
                    TabelaNumerosActivity.this.numeros.addAll(TabelaNumerosActivity.this.numeroDao.listActiveNumbers(TabelaNumerosActivity.this.rifaId));
                } else if (TabelaNumerosActivity.this.rbReservado.isChecked()) {
                    TabelaNumerosActivity.this.numeros.addAll(TabelaNumerosActivity.this.numeroDao.getNumbersByStatus(1, (long) TabelaNumerosActivity.this.rifaId));
                } else if (TabelaNumerosActivity.this.rbPago.isChecked()) {
                    TabelaNumerosActivity.this.numeros.addAll(TabelaNumerosActivity.this.numeroDao.getNumbersByStatus(2, (long) TabelaNumerosActivity.this.rifaId));
                }
                // A new adapter and layout manager are built on each change rather than notifying
                // the existing adapter. The grid therefore starts again from the top.
                TabelaNumerosActivity.this.numerosAdapter = new CotasAdapter(TabelaNumerosActivity.this.getApplicationContext(), TabelaNumerosActivity.this.numeros, TabelaNumerosActivity.this, (long) TabelaNumerosActivity.this.rifaId);
                // Six columns; for example, 100 numbers fill 17 rows, the last holding 4.
                TabelaNumerosActivity.this.gridNumeros.setLayoutManager(new GridLayoutManager(TabelaNumerosActivity.this.getApplicationContext(), 6));
                TabelaNumerosActivity.this.gridNumeros.setAdapter(TabelaNumerosActivity.this.numerosAdapter);
            }
        });
        // The first load shows every number, matching rbTodos. The radio listener is not fired
        // during setup.
        this.numeros.addAll(this.numeroDao.loadNumbers(this.rifaId));
        this.numerosAdapter = new CotasAdapter(getApplicationContext(), this.numeros, this, (long) this.rifaId);
        this.gridNumeros.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
        this.gridNumeros.setAdapter(this.numerosAdapter);
    }

    /**
     * Hides the controls, waits a second, and then draws the full scroll content into
     * tabelaNumerosTemp.jpeg. That file is read back, inserted into the media store and sent
     * through a chooser. Any exception in the delayed part shows "Erro inesperado!" and brings the
     * controls back.
     */
    public void CompartShareTodos(View v) {
        final Context context = getApplicationContext();
        // The wait message uses the application context, which is also captured for the error
        // message in the delayed block.
        new MessageDialog(1, R.style.sucess, context, "Aguarde!\nGerando captura de tela completa...").show();
        File path = new File(this.appPreferences.getAppStoragePath());
        if (!path.exists()) {
            // Creates the folder, with any parents, when it is absent.
            path.mkdirs();
        }
        // A fixed name, so each share overwrites the previous capture.
        final File arquivoFoto = new File(path, "tabelaNumerosTemp.jpeg");
        // Esconde os controles para que não apareçam na captura de tela
        this.tvPreVisualShareTodos.setVisibility(View.GONE);
        this.llFiltrarTodos.setVisibility(View.GONE);
        this.btnShareTodos.setVisibility(View.GONE);
        this.llRemoverTodos.setVisibility(View.GONE);
        // The banner is only shown when ads are not removed, so it is only hidden (and later
        // restored) under the same condition.
        if (!this.appPreferences.isWeeklyAdsRemoved()) {
            this.avTabelaNumeros.setVisibility(View.GONE);
        }
        // The one-second delay lets a layout pass apply the GONE visibilities before drawing, so
        // the hidden controls are absent from the picture. The Handler posts to the current
        // thread's looper, so the drawing also happens on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    NestedScrollView nestedScrollView = (NestedScrollView) TabelaNumerosActivity.this.findViewById(R.id.nsvShareTodos);
                    // Sized from the scroll view's first child, so the whole content is captured,
                    // not just the visible part. A zero width or height makes createBitmap throw,
                    // which lands in the outer catch.
                    Bitmap bitmap = Bitmap.createBitmap(nestedScrollView.getChildAt(0).getWidth(), nestedScrollView.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Drawable backgroundDrawable = nestedScrollView.getBackground();
                    if (backgroundDrawable != null) {
                        // The background is painted before the view itself, so it sits underneath
                        // the drawn content.
                        backgroundDrawable.draw(canvas);
                    } else {
                        // Opaque white: JPEG has no alpha, so unpainted pixels would
                        // otherwise come out black.
                        canvas.drawColor(Color.WHITE);
                    }
                    nestedScrollView.draw(canvas);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(arquivoFoto);
                        // JPEG at quality 100, the highest setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // No table was written, so none is shared.
                        throw e;
                    } finally {
                        try {
                            if (fos != null) {
                                // Closed in the finally block, so the stream is released whether
                                // compress succeeded or threw.
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent sendIntent = new Intent();
                    sendIntent.setAction("android.intent.action.SEND");
                    ContentResolver resolver = TabelaNumerosActivity.this.getContentResolver();
                    StringBuilder sb = new StringBuilder();
                    // Rebuilds the same path as arquivoFoto, giving "<storage
                    // path>/tabelaNumerosTemp.jpeg".
                    sb.append(path.getAbsolutePath());
                    sb.append("/");
                    sb.append("tabelaNumerosTemp.jpeg");
                    Bitmap myBitmap = null;
                    try {
                        // The JPEG is decoded back through a file Uri; try-with-resources closes
                        // the stream. On IOException, myBitmap is left null.
                        try (InputStream in = TabelaNumerosActivity.this.getContentResolver().openInputStream(Uri.fromFile(new File(sb.toString())))) {
                            myBitmap = BitmapFactory.decodeStream(in);
                        }
                    } catch (IOException e) {
                    }
                    // insertImage copies the bitmap into the shared image store under the title
                    // "IMG_" plus the current milliseconds. The string it returns is parsed as the
                    // Uri of the shared stream.
                    String imagemSalva = MediaStore.Images.Media.insertImage(resolver, myBitmap, "IMG_" + Calendar.getInstance().getTimeInMillis(), null);
                    sendIntent.putExtra("android.intent.extra.TEXT", "''Tabela de cotas'' do aplicativo Sorteador \uD83D\uDC49\uD83C\uDFFC https://play.google.com/store/apps/details?id=br.com.obroria.sortear");
                    sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse(imagemSalva));
                    sendIntent.setType("image/*");
                    // The chooser title comes from the info_txt_escolha string resource.
                    TabelaNumerosActivity.this.startActivity(Intent.createChooser(sendIntent, TabelaNumerosActivity.this.getResources().getText(R.string.info_txt_escolha)));
                    // The controls come back after the chooser has been launched, or after a failure.
                    TabelaNumerosActivity.this.tvPreVisualShareTodos.setVisibility(View.VISIBLE);
                    TabelaNumerosActivity.this.llFiltrarTodos.setVisibility(View.VISIBLE);
                    TabelaNumerosActivity.this.btnShareTodos.setVisibility(View.VISIBLE);
                    TabelaNumerosActivity.this.llRemoverTodos.setVisibility(View.VISIBLE);
                    if (!TabelaNumerosActivity.this.appPreferences.isWeeklyAdsRemoved()) {
                        TabelaNumerosActivity.this.avTabelaNumeros.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignored) {
                    // Reached by any exception in the capture, the save, the media insert or the
                    // chooser launch, including the one rethrown above.
                    new MessageDialog(1, R.style.erro, context, "Erro inesperado!").show();
                    // The controls hidden for the capture come back, so the user can share again.
                    TabelaNumerosActivity.this.tvPreVisualShareTodos.setVisibility(View.VISIBLE);
                    TabelaNumerosActivity.this.llFiltrarTodos.setVisibility(View.VISIBLE);
                    TabelaNumerosActivity.this.btnShareTodos.setVisibility(View.VISIBLE);
                    TabelaNumerosActivity.this.llRemoverTodos.setVisibility(View.VISIBLE);
                    if (!TabelaNumerosActivity.this.appPreferences.isWeeklyAdsRemoved()) {
                        TabelaNumerosActivity.this.avTabelaNumeros.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1000);
    }
}
