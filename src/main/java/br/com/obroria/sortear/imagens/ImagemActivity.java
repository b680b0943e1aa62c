/*
 * Runs an image draw. Picked gallery images are saved as files with rows in the "imagens" table,
 * shown in a ViewPager2 carousel, and one of them is chosen at random. A draw copies imagensTodas
 * into imagensSorteadas and gives the pager a new adapter over that copy. A SorteioCountDownTimer
 * then advances the pager on every tick and, when it finishes, picks a random index, sets
 * fotoJaSorteada and asks the adapter field to show the pick. The next onResume offers to remove
 * that item. Loading overlays go through ImageLoadTask, and the "isDark" theme flag lives in the
 * "configImagens" preferences that VisaoGeralActivity also reads.
 */
package br.com.obroria.sortear.imagens;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import br.com.obroria.sortear.R;

import app.backup.BackupHelper;
import app.backup.PermissionHelper;
import app.backup.PreferencesStore;

import app.dialog.MessageDialog;

import adapters.ImagePagerAdapter;
import adapters.RemoveImageListener;

import model.ImageItem;

import imagens.callbacks.ImagesDatabase;
import imagens.callbacks.ModeSelectionListener;
import imagens.callbacks.ScaleTransformer;
import imagens.callbacks.FinishOnClickListener;
import imagens.callbacks.PhotoLoadCallback;
import imagens.callbacks.SecondaryLoadCallback;
import imagens.callbacks.ProgressListener;

import app.images.GalleryImportTask;
import app.images.ImageLoadTask;

import ui.AppRater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ImagemActivity extends AppCompatActivity {

    //------------------------
    public TextView txtContagem;
    public LinearLayout comoUsarFoto;
    public ViewPager2 viewPagerImagens;
    public SeekBar seekBarTempo;
    public ExtendedFloatingActionButton btnSortearImagem;
    public ExtendedFloatingActionButton btnCriacaoImagem;
    public com.github.clans.fab.FloatingActionMenu fabMenuConfig;
    public ConstraintLayout conteinerImagens;
    public ImageView semImagemView;
    public com.addisonelliott.segmentedbutton.SegmentedButtonGroup segmentOpcao;
    /**
     * Static, so these are reachable without an instance, and they keep referring to the views of
     * the most recently created ImagemActivity.
     */
    public static TextView qtdImagensHome;
    public static ProgressBar progressBarHorizontal;
    //------------------------
    public final Handler handler = new Handler();
    public int intervaloTempo = 0;
    /**
     * Index into imagensSorteadas picked in onFinish and read again in onResume to find the drawn
     * item; it is only meaningful while fotoJaSorteada is true.
     */
    public int indiceSorteado;
    //------------------------
    public PreferencesStore prefs;
    public ImagePagerAdapter adapter;
    public ImagesDatabase dbHelper;
    //------------------------
    public final String[] permissoesLegadas = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public final String[] permissoesNovas = {Manifest.permission.READ_MEDIA_IMAGES};
    //------------------------
    public boolean usarIntervalo;
    public boolean fotoJaSorteada;
    /**
     * Static switch read by checkEndTask: when true, reaching the last page doubles
     * imagensSorteadas so the carousel keeps advancing.
     */
    public static boolean loadingMore;
    public boolean isDark;
    //------------------------
    public final ArrayList<ImageItem> imagensSorteadas = new ArrayList<>();
    public final ArrayList<ImageItem> imagensTodas = new ArrayList<>();

    public AdView adView;
    public AdRequest adRequest;
    public InterstitialAd interstitialAdInicial;
    public InterstitialAd interstitialAdFinal;
    public BackupHelper helper;

    /**
     * Drives the draw animation. It ticks every 50 ms for the given total time, moving the pager
     * one page per tick, then settles on a random page; with the default 9600 ms that is about 192
     * page moves.
     */
    public final class SorteioCountDownTimer extends CountDownTimer {

        public SorteioCountDownTimer(long tempo) {
            super(tempo, 50);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // A zero delay still queues both tasks behind pending UI messages and in this order,
            // so each advance is followed by its end-of-list check.
            handler.postDelayed(advanceTask, 0);
            handler.postDelayed(checkEndTask, 0);
        }

        @Override
        public final void onFinish() {
            // Pending advance and check tasks are dropped so none of them can move the pager after
            // the random page is selected.
            handler.removeCallbacks(advanceTask);
            handler.removeCallbacks(checkEndTask);
            // Guards nextInt, which throws for a bound of zero; with an empty list the draw ends
            // without a pick.
            if (!imagensSorteadas.isEmpty()) {
                // nextInt(size) yields 0 to size-1. After doubling, e.g. 3 images grown to 6, any
                // of the 6 pages can be hit, and each copy points to the same image.
                indiceSorteado = new Random().nextInt(imagensSorteadas.size());
                viewPagerImagens.setCurrentItem(indiceSorteado);
                // The selection is shown one second after setCurrentItem, on a handler of the main
                // thread.
                new Handler().postDelayed(() -> {
                    try {
                        // The flag is set before the show call, so onResume still prompts for
                        // removal even if showSelectedImage throws and the exception is swallowed.
                        fotoJaSorteada = true;
                        adapter.showSelectedImage(indiceSorteado, imagensSorteadas);
                    } catch (Exception ignored) {
                    }
                }, 1000);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagem);

        helper = new BackupHelper(this);

        dbHelper = new ImagesDatabase(this);

        comoUsarFoto = findViewById(R.id.comoUsarFoto);
        viewPagerImagens = findViewById(R.id.viewpagerImagens);
        segmentOpcao = findViewById(R.id.segmentOpcao);
        btnSortearImagem = findViewById(R.id.btnSortearImagem);
        btnCriacaoImagem = findViewById(R.id.btnCriacaoImagem);
        fabMenuConfig = findViewById(R.id.imagensFabConfig);
        seekBarTempo = findViewById(R.id.seekBarTempoImagem);
        txtContagem = findViewById(R.id.txtContagemImagem);
        conteinerImagens = findViewById(R.id.conteinerImagens);
        semImagemView = findViewById(R.id.semImagem);
        qtdImagensHome = findViewById(R.id.qtdImagensHome);
        progressBarHorizontal = findViewById(R.id.progress_Horizon);

        // Wraps the "configImagens" preferences file, the same file VisaoGeralActivity reads
        // isDark from with a default of false.
        prefs = new PreferencesStore(getSharedPreferences("configImagens", MODE_PRIVATE));

        fabMenuConfig.setClosedOnTouchOutside(true); // Fecha o Menu se clicar fora dele

        // The colors set here must match the two branches in DarkvsSol, which repeat them when the
        // theme is toggled.
        isDark = prefs.getBoolean("isDark");
        if (isDark) {
            txtContagem.setTextColor(getResources().getColor(R.color.white));
            qtdImagensHome.setTextColor(getResources().getColor(R.color.white));
            conteinerImagens.setBackgroundColor(getResources().getColor(R.color.Enigma));
        } else {
            txtContagem.setTextColor(getResources().getColor(R.color.preto));
            qtdImagensHome.setTextColor(getResources().getColor(R.color.preto));
            conteinerImagens.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // Inicialmente, a imagem "sem_imagens" está visível
        semImagemView.setVisibility(View.VISIBLE);

        // Set before any position listener is registered below, so this initial selection does not
        // reach ModeSelectionListener.
        segmentOpcao.setPosition(1, true);

        // Turning off clipping lets neighbouring pages show inside the padding, and an offscreen
        // limit of 3 keeps up to three pages on each side laid out for the carousel effect.
        viewPagerImagens.setClipToPadding(false);
        viewPagerImagens.setClipChildren(false);
        viewPagerImagens.setOffscreenPageLimit(3);
        // Child 0 of a ViewPager2 is its internal RecyclerView; turning off overscroll there
        // removes the edge glow when swiping past either end.
        viewPagerImagens.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Transformers run in the order they are added: first a 40 px gap between pages, then
        // ScaleTransformer.
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(new MarginPageTransformer(40));
        compositePageTransformer.addTransformer(new ScaleTransformer());
        viewPagerImagens.setPageTransformer(compositePageTransformer);

        // Verificar as permissões
        String[] permissoesNecessarias = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? permissoesLegadas : permissoesNovas;
        PermissionHelper.requestMissingPermissions(this, permissoesNecessarias);

        //-----------------------------
        segmentOpcao.setOnPositionChangedListener(new ModeSelectionListener(this));
        segmentOpcao.getPosition();

        //-----------------------------
        seekBarTempo.setOnSeekBarChangeListener(new ProgressListener(this));

        // Botão criar imagens
        btnCriacaoImagem.setOnClickListener(v -> {
            // The picked images come back in pickImageLauncher: several of them as ClipData, a
            // single one as the intent data.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            intent.setType("image/*");
            pickImageLauncher.launch(intent);
        });

        // Botão sortear imagem
        btnSortearImagem.setOnClickListener(view -> {
            // This adapter over imagensTodas is kept in the adapter field, which onFinish and
            // onResume later call; the pager itself gets a separate adapter over imagensSorteadas.
            adapter = new ImagePagerAdapter(imagensTodas, viewPagerImagens, this);
            if (adapter.getItemCount() > 0) {
                // Clearing first undoes any doubling checkEndTask made during a previous draw, so
                // each draw starts from exactly the stored images.
                imagensSorteadas.clear();
                imagensSorteadas.addAll(imagensTodas);

                // Atualize o adaptador com as novas imagens
                viewPagerImagens.setAdapter(new ImagePagerAdapter(imagensSorteadas, viewPagerImagens, this));

                if (usarIntervalo) {
                    // Duration in ms: e.g. intervaloTempo 10 gives 6000 ms, about 120 ticks of 50
                    // ms. An intervaloTempo of 0 gives a timer that finishes at once and only
                    // picks the random page.
                    int tempoTimer = intervaloTempo * 600;
                    new SorteioCountDownTimer(tempoTimer).start();
                } else {
                    new SorteioCountDownTimer(9600).start();
                }
            } else {
                new MessageDialog(1, R.style.padrao, getApplicationContext(), "Sem imagens para sortear!").show();
            }
        });

        comoUsarFoto.setOnClickListener(v -> {
            helper.openUrl("https://tutorial.example/imagens");
        });

        AppRater.maybePrompt(this);

        adView = findViewById(R.id.adViewADSimagens);
        // With weekly ad removal active, the banner is hidden and no ad is requested; the
        // interstitial show calls also check that flag and test for null.
        adView.setVisibility(helper.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);

        if (!helper.isWeeklyAdsRemoved()) {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            InterstitialAd.load(this, "YOUR_AD_UNIT_ID_1", adRequest, new PhotoLoadCallback(this));
            InterstitialAd.load(this, "YOUR_AD_UNIT_ID_2", adRequest, new SecondaryLoadCallback(this));
        }
    }

    // Método para tratar o retorno das permissões
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Verifica se as permissões foram concedidas
        for (int resultado : grantResults) {
            if (resultado == PackageManager.PERMISSION_DENIED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagemActivity.this);
                builder.setTitle("Permissões Negadas");
                builder.setMessage("Para utilizar o app é necessário aceitar as permissões");
                builder.setCancelable(false);
                builder.setPositiveButton("Confirmar", new FinishOnClickListener(this));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Opens the overview screen. Deletions made there set VisaoGeralActivity.atualizarLista, which
     * onResume here checks on return.
     */
    public void VisaoGeral(View view) {
        startActivity(new Intent(getApplicationContext(), VisaoGeralActivity.class));
    }

    /**
     * Toggles the theme. It closes the menu, shows the first interstitial when ads are on and it
     * has loaded, then repaints the same three views as onCreate and stores the new value under
     * "isDark".
     */
    public void DarkvsSol(View view) {
        fabMenuConfig.close(true);

        if (!helper.isWeeklyAdsRemoved() && interstitialAdInicial != null) {
            interstitialAdInicial.show(this);
        }

        // Alternar o tema
        isDark = !isDark;

        if (isDark) {
            txtContagem.setTextColor(getResources().getColor(R.color.white));
            qtdImagensHome.setTextColor(getResources().getColor(R.color.white));
            conteinerImagens.setBackgroundColor(getResources().getColor(R.color.Enigma));
            prefs.putBoolean("isDark", Boolean.TRUE);
        } else {
            txtContagem.setTextColor(getResources().getColor(R.color.preto));
            qtdImagensHome.setTextColor(getResources().getColor(R.color.preto));
            conteinerImagens.setBackgroundColor(getResources().getColor(R.color.white));
            prefs.putBoolean("isDark", Boolean.FALSE);
        }
        prefs.putBoolean("isDark", isDark);
    }

    // Resgata a imagem da galeria do aparelho
    public final ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Called when the picker returns; the launcher is registered in a field
                // initializer because registerForActivityResult must be called before the activity
                // starts. With several images, all count items go to GalleryImportTask; with one
                // image, the bitmap is saved here directly.
                Intent data = result.getData();
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (data.getClipData() != null) {
                        int count = data.getClipData().getItemCount();
                        new GalleryImportTask(this, count, data).execute();
                    } else if (data.getData() != null) {
                        Uri imageUri = data.getData();
                        Bitmap bitmap = null;

                        try {
                            // If the image cannot be read, bitmap stays null, and the code below
                            // shows the plain loading overlay without saving anything.
                            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        } catch (IOException e) {
                        }

                        if (bitmap != null) {
                            ContentValues values = new ContentValues();
                            // Images picked one at a time are stored with an empty title.
                            values.put("titulo", "");
                            // Saved as GalleryImportTask saves each image: WEBP data under FotosSorteio/.
                            File pasta = new File(helper.getAppStoragePath() + "FotosSorteio/");
                            pasta.mkdirs();
                            File arquivo = new File(pasta, System.currentTimeMillis() + ".jpg");
                            boolean gravado = false;
                            try (FileOutputStream out = new FileOutputStream(arquivo)) {
                                // Quality 50. compress returns false if it cannot encode or write,
                                // and a write error is caught the same way; both leave gravado
                                // false.
                                gravado = bitmap.compress(Bitmap.CompressFormat.WEBP, 50, out);
                            } catch (IOException e) {
                                gravado = false;
                            }
                            // Only a fully written file gets its row.
                            if (gravado) {
                                values.put("caminhoFoto", arquivo.getAbsolutePath());
                                dbHelper.database.insert("imagens", null, values);
                            } else {
                                arquivo.delete();
                            }
                            // This overlay runs whether or not the file was written, and its
                            // message differs from the one used when the bitmap could not be read.
                            showLoadingOverlay(true, "Aguarde!", "Quase finalizando...");
                        } else {
                            showLoadingOverlay(true, "Aguarde...", "");
                        }
                    }
                }
            });

    /**
     * Asks for confirmation, then deletes every stored image file and all rows of "imagens". With
     * no images, it only closes the menu and shows a message.
     */
    public void LimparFotos(View view) {
        // Built only to count imagensTodas, but it also replaces the adapter field used by the
        // draw.
        adapter = new ImagePagerAdapter(imagensTodas, viewPagerImagens, this);
        if (adapter.getItemCount() > 0) {
            AlertDialog.Builder mensagemAD = new AlertDialog.Builder(this);
            mensagemAD.setTitle("Deseja limpar?");
            mensagemAD.setMessage("Atenção: Todas as imagens serão excluídas do aplicativo!");
            mensagemAD.setNegativeButton("Não", new DismissDialogListener());
            mensagemAD.setPositiveButton("Sim", (dialog, which) -> {

                if (!helper.isWeeklyAdsRemoved() && interstitialAdFinal != null) {
                    interstitialAdFinal.show(this);
                }

                // Files are removed before their rows so the paths can still be read. The third
                // column (index 2) of each row is taken as the file path, and paths whose file is
                // already gone are skipped.
                SQLiteDatabase db = dbHelper.database;
                Cursor cursor = db.rawQuery("SELECT * FROM imagens", null);

                if (cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(2);
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                cursor.close();
                db.delete("imagens", null, null);
                // Overlay with show set to false, once all rows are gone.
                showLoadingOverlay(false, "", "");
                fabMenuConfig.close(true);
            });
            AlertDialog dialog = mensagemAD.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // getButton returns the buttons only after show() has created the dialog, so these
            // calls must follow dialog.show().
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setAllCaps(false);
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setAllCaps(false);
        } else {
            fabMenuConfig.close(true);
            new MessageDialog(1, R.style.padrao, getApplicationContext(),
                    "Sem imagens para limpar!").show();
        }
    }

    // Lógica para controlar o carregamento lento e o avanço automático
    public final Runnable advanceTask = () -> viewPagerImagens.setCurrentItem(viewPagerImagens.getCurrentItem() + 1);

    /**
     * Runs on each tick after advanceTask. At the last page with loadingMore on, the list is
     * appended to itself, e.g. 4 items become 8, so the next advance has a page to go to. Without
     * loadingMore, ViewPager2 clamps setCurrentItem past the end, and the pager stays on the last
     * page.
     */
    public final Runnable checkEndTask = () -> {
        if (viewPagerImagens.getCurrentItem() == imagensSorteadas.size() - 1 && loadingMore) { // define ATIVO OU DESATIVADO
            // Adicionar mais imagens à lista
            imagensSorteadas.addAll(imagensSorteadas);
            // Notificar o adaptador para atualizar a visualização
            viewPagerImagens.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Each call runs a new ImageLoadTask right away with the given visibility flag and texts.
     */
    public final void showLoadingOverlay(Boolean show, String text, String message) {
        ImageLoadTask overlay = new ImageLoadTask(this, show, text, message);
        overlay.execute();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Set by VisaoGeralActivity after deletions and cleared here, so one visit triggers one
        // refresh.
        if (VisaoGeralActivity.atualizarLista) {
            showLoadingOverlay(true, "Aguarde!", "Atualizando alterações...");
            VisaoGeralActivity.atualizarLista = false;
        }

        Context context = getApplicationContext();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rightview_animation);
        // The animation is set again on every resume.
        comoUsarFoto.setAnimation(animation);

        // True only after a draw has run its delayed show. The prompt then appears once and the
        // flag is cleared, so later resumes skip it.
        if (fotoJaSorteada) {
            // Pergunta se a foto sorteada deve ser removida
            ImageItem itemSorteado = imagensSorteadas.get(indiceSorteado);
            // Built on the pager's context through the adapter field, the same adapter instance
            // RemoveImageListener acts on.
            AlertDialog dialog = new AlertDialog.Builder(adapter.viewPager.getContext()).setTitle("Foto já sorteada!")
                    .setMessage("Deseja remover?").setCancelable(false)
                    .setNegativeButton("Não", new DismissDialogListener())
                    .setPositiveButton("Sim", new RemoveImageListener(adapter, itemSorteado)).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            fotoJaSorteada = false;
        }
    }

}
