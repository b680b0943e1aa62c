/*
 * Runs the name-draw screen. Names live in nomes, which the RecyclerView adapter shows, and in the
 * "nomes" table, which carregarNomes reads back on creation. Sliding btnSortear starts a
 * SorteioTimer sized by the seek bar: its ticks flash random names, and its finish picks a winner,
 * records it in vencedores and rankingItems, and opens a result sheet. The slider unlocks from two
 * names and locks during a draw; clearing is off on an empty list or during a draw. Interstitials
 * load and show only while weekly ads are not removed.
 */
package br.com.obroria.sortear.nomes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ncorti.slidetoact.SlideToActView;

import lista.NomeItem;
import lista.NomesAdapter;

import importacao.ImportNamesTask;

import app.ranking.RankingItem;

import app.dialog.MessageDialog;

import app.backup.BackupHelper;
import app.backup.PermissionHelper;

import app.action.ActionListAdapter;

import app.parcel.ParcelableRecordV2;

import app.names.ui.ActivityAdsListener;
import app.names.ui.BackAdLoadCallback;
import app.names.ui.ClassificacaoAdLoadCallback;
import app.names.ui.ClearNamesListener;
import app.names.ui.DeleteAdLoadCallback;
import app.names.ui.DeleteNameListener;
import app.names.ui.EnableFlagAction;
import app.names.ui.ExtraAdLoadCallback;
import app.names.ui.NamesDatabase;
import app.names.ui.NightModePrefs;
import app.names.ui.SheetCloseListener;
import app.names.ui.SheetDismissListener;
import app.names.ui.SunMoonAdLoadCallback;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class NomeActivity extends AppCompatActivity implements ActivityAdsListener {

    public Button btnComoUsar, btnLimpar;
    public ImageButton btnAdd;
    public SlideToActView btnSortear;
    public EditText nameInput;
    public final ArrayList<String> nomesStrings = new ArrayList<>();
    /**
     * Raw list of NomeItem, the same instance given to NomesAdapter, so it is changed in place and
     * followed by notifyDataSetChanged; reassigning it would leave the adapter on the old list.
     */
    public ArrayList nomes;
    public TextView txtContagem, qtNomes;
    /**
     * seekProgress is the seek bar position that sets the draw length; sorteadoIndex is the last
     * winner's index in nomes, -1 before any draw.
     */
    public int seekProgress = 0, sorteadoIndex;
    public SeekBar seekBarTempo;
    /**
     * vencedores counts winners since the ranking was last cancelled and numbers each result;
     * importCount is the number of non-empty lines lerArquivo found in the last chosen file.
     */
    public int vencedores = 0, importCount = 0;
    public boolean tracking = false;
    public LinearLayout cancelarLayout;
    public ImageView lockImage;
    /**
     * Static fields, so each new instance of the activity overwrites them with its own views in
     * onCreate.
     */
    public static TextView porcentNomes;
    public static ProgressBar progressBarNomes;
    public NamesDatabase dbHelper;
    public FloatingActionMenu fabMenu;
    /**
     * Theme flag stored as "isDark" in "myPref", separate from the "NightMode" value held by
     * NightModePrefs; sunmoon flips it and writes both.
     */
    public boolean isDark;
    public NightModePrefs nightModePrefs;
    public BackupHelper helper;
    /**
     * These may still be null when an action runs, because loading is asynchronous or skipped when
     * ads are removed, so every show below checks for null first.
     */
    public InterstitialAd adBack, adSunMoon, adDelete, adExtra, classificacaoAd;
    public AdView adOpcoes;
    /**
     * Built only when ads are not removed; config reuses it for the banner under the same
     * condition.
     */
    public AdRequest adRequest;
    /**
     * Created on each completed slide; the cancel layout only becomes visible after one has been
     * made, so its handler needs no null check.
     */
    public SorteioTimer timer;
    public RecyclerView rvList;
    public NomesAdapter adapter;

    public final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public final String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES"};

    /**
     * Winners of the draws since the ranking dialog was last cancelled, appended in onFinish with
     * their ordinal label.
     */
    public final ArrayList rankingItems = new ArrayList();

    /**
     * Sets up the screen in a fixed order: theme, layout, ads, database, views, adapter and
     * listeners. It then loads the stored names and sets the button states from how many there
     * are.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Night mode is on when "NightMode" is stored as true and off otherwise. This happens before
        // super.onCreate and setContentView, ahead of any view creation.
        nightModePrefs = new NightModePrefs(this);
        boolean isNight = nightModePrefs.preferences.getBoolean("NightMode", false);
        if (isNight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nome);
        helper = new BackupHelper(this);
        // Five interstitials are requested, each with its own load callback given this activity;
        // with ads removed nothing loads and adRequest stays null.
        if (!helper.isWeeklyAdsRemoved()) {
            adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, "YOUR_AD_UNIT_ID_1", adRequest, new ClassificacaoAdLoadCallback(this));
            InterstitialAd.load(this, "YOUR_AD_UNIT_ID_2", adRequest, new BackAdLoadCallback(this));
            InterstitialAd.load(this, "YOUR_AD_UNIT_ID_3", adRequest, new SunMoonAdLoadCallback(this));
            InterstitialAd.load(this, "YOUR_AD_UNIT_ID_4", adRequest, new ExtraAdLoadCallback(this));
            InterstitialAd.load(this, "YOUR_AD_UNIT_ID_5", adRequest, new DeleteAdLoadCallback(this));
        }
        // The database helper must exist before carregarNomes runs near the end of this method.
        dbHelper = new NamesDatabase(this);
        fabMenu = findViewById(R.id.fabSorteNomes);
        fabMenu.setClosedOnTouchOutside(true);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("myPref", MODE_PRIVATE);
        isDark = prefs.getBoolean("isDark", false);

        // Android 13 (TIRAMISU) and later ask for the media-images permission, while older
        // versions ask for the read and write storage pair.
        String[] permissionsToRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mediaPermissions : storagePermissions;
        PermissionHelper.requestMissingPermissions(NomeActivity.this, permissionsToRequest);

        // Keeps the soft keyboard closed when the screen opens, even though nameInput can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        btnComoUsar = findViewById(R.id.btnComoUsar);
        btnAdd = findViewById(R.id.btn_add);
        btnSortear = findViewById(R.id.btn_sortear);
        btnLimpar = findViewById(R.id.btn_limpar);
        nameInput = findViewById(R.id.nameInput);
        txtContagem = findViewById(R.id.txtContagem);
        qtNomes = findViewById(R.id.QT_nomes);
        seekBarTempo = findViewById(R.id.seekBarTempo);
        cancelarLayout = findViewById(R.id.cancelarTempoSorteio);
        lockImage = findViewById(R.id.lock_limparnome);
        rvList = findViewById(R.id.rvList);
        progressBarNomes = findViewById(R.id.progress_Horizon_Nomes);
        porcentNomes = findViewById(R.id.porcentNomes);

        nomes = new ArrayList<>();
        adapter = new NomesAdapter(nomes, this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);

        cancelarLayout.setVisibility(View.GONE);
        // Cancelling stops the timer before onFinish, so no winner is drawn and vencedores is
        // unchanged. The rest puts the controls back as onFinish would; unlocking is right here
        // because the layout only shows when a draw started with at least two names.
        cancelarLayout.setOnClickListener(v -> {
            timer.cancel();
            btnSortear.setText(getText(R.string.btn_sortear));
            cancelarLayout.setVisibility(View.GONE);
            btnSortear.setLocked(false);
            btnLimpar.setEnabled(true);
            lockImage.setVisibility(View.INVISIBLE);
        });

        seekBarTempo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek position becomes the countdown length in 600 ms steps, the steps the
                // label counts in. For example, progress 3 gives 1800 ms.
                seekProgress = progress;
                txtContagem.setText(helper.getDrawTimeLabel(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The screen starts in its empty state: slider locked with the add-more-names text,
        // clearing disabled and the lock icon shown. The checks after carregarNomes lift these
        // when stored names exist.
        btnSortear.setLocked(true);
        btnSortear.setText(getText(R.string.adicionemaisnomes));
        btnLimpar.setEnabled(false);
        lockImage.setVisibility(View.VISIBLE);
        sorteadoIndex = -1;

        // AddNameClickListener does the blank and duplicate checks before adicionarNome runs.
        btnAdd.setOnClickListener(new AddNameClickListener(this));

        btnSortear.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideToActView slideToActView) {
                // nextInt(3) returns 0, 1 or 2, so about one completed slide in three shows the
                // extra interstitial, and only once it has loaded.
                if (!helper.isWeeklyAdsRemoved() && new Random().nextInt(3) == 0 && adExtra != null) {
                    adExtra.show(NomeActivity.this);
                }
                // The timer is made before the size check, so after any completed slide timer is
                // non-null even when no draw starts.
                timer = new SorteioTimer(600 * seekProgress);
                // A draw needs at least two names; with one or none a message is shown, and the
                // slider gets its normal text back and is reset without starting the timer.
                if (nomes.size() > 1) {
                    btnLimpar.setEnabled(false);
                    lockImage.setVisibility(View.VISIBLE);
                    cancelarLayout.setVisibility(View.VISIBLE);
                    // The knob goes back so that the slider can start the next draw. The timer
                    // starts last, as a 0 ms one finishes inside start() and puts back the idle
                    // state.
                    btnSortear.resetSlider();
                    timer.start();
                } else {
                    new MessageDialog(0, R.style.padrao, getApplicationContext(), getText(R.string.adicionemaisnomes).toString()).show();

                    btnSortear.setText(getText(R.string.btn_sortear));
                    btnSortear.resetSlider();
                }
            }
        });

        // Clearing goes through a confirmation sheet: ClearNamesListener gets this activity and
        // the sheet for the yes button, and SheetCloseListener gets only the sheet for no.
        btnLimpar.setOnClickListener(view -> {
            hideKeyboard(NomeActivity.this);
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(NomeActivity.this);
            View bottomSheetView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_bottom_sheetdelete, findViewById(R.id.bottomSheetContainerdelete));
            bottomSheetView.findViewById(R.id.sim_delete).setOnClickListener(new ClearNamesListener(this, bottomSheetDialog));
            bottomSheetView.findViewById(R.id.nao_delete).setOnClickListener(new SheetCloseListener(bottomSheetDialog));
            bottomSheetDialog.setContentView(bottomSheetView);
            bottomSheetDialog.setCanceledOnTouchOutside(false);
            bottomSheetDialog.show();
        });

        // The names are loaded after every listener is set. One stored name enables clearing and
        // hides the lock icon; two or more also unlock the slider.
        carregarNomes();
        if (nomes.size() > 0) {
            btnLimpar.setEnabled(true);
            lockImage.setVisibility(View.INVISIBLE);
        }
        if (nomes.size() > 1) {
            btnSortear.setLocked(false);
            btnSortear.setText(getText(R.string.btn_sortear));
        }

        SharedPreferences pref = getSharedPreferences("prefs", MODE_PRIVATE);
        // "primeiraVez1" in "prefs" is true only until the first launch writes it false just
        // below, so the two-step tour shows once even if it is left unfinished.
        boolean primeiraVez = pref.getBoolean("primeiraVez1", true);
        if (primeiraVez) {
            TapTarget config = TapTarget.forView(findViewById(R.id.darkmode),
                    "Tema",
                    "Cubra o Sorteador em elegante tema escuro que protege seus olhos das cores brilhantes.");
            config.cancelable(false);
            config.titleTextColor(R.color.preto);
            config.descriptionTextColor(R.color.preto);
            config.tintTarget(false);
            config.outerCircleColor(R.color.colorPrimary);
            // Tapping the first target, the theme button, dismisses it and opens the second on the
            // options button; EnableFlagAction listens to that last step.
            TapTargetView.showFor(this, config, new TapTargetView.Listener() {
                @Override
                public final void onTargetClick(TapTargetView tapTargetView) {
                    tapTargetView.dismiss(true);
                    TapTarget config = TapTarget.forView(findViewById(R.id.btnConfig),
                            "Opções",
                            "Ajudar você com importações de nomes mais facilmente e backup da lista.");
                    config.cancelable(false);
                    config.titleTextColor(R.color.preto);
                    config.descriptionTextColor(R.color.preto);
                    config.tintTarget(false);
                    config.outerCircleColor(R.color.colorPrimary);
                    TapTargetView.showFor(NomeActivity.this, config, new EnableFlagAction());
                }
            });
        }
        SharedPreferences.Editor edit = getSharedPreferences("prefs", MODE_PRIVATE).edit();
        edit.putBoolean("primeiraVez1", false);
        edit.apply();
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the input text as typed, untrimmed, to the list and to the "nomes" table. It then shows
     * a success message, updates the controls and count, and clears the input. The caller must
     * check for blank input and duplicates first; DuplicateConfirmListener calls it while the
     * input is still filled.
     */
    @SuppressLint("WrongConstant")
    public final void adicionarNome() {
        String nome = nameInput.getText().toString();
        nomes.add(new NomeItem(nameInput.getText().toString()));
        ContentValues values = new ContentValues();
        values.put("nome", nameInput.getText().toString());

        // Stored as the single "nome" value of a new row; carregarNomes and the backup read it
        // back as column 0.
        dbHelper.database.insert("nomes", null, values);

        adapter.notifyDataSetChanged();
        Context context = getApplicationContext();
        StringBuilder sb = new StringBuilder();
        sb.append(nome);
        sb.append(" ");
        sb.append(getText(R.string.adicionado));
        new MessageDialog(0, R.style.sucess, context, sb.toString()).show();
        // Any added name makes the list non-empty, so clearing is enabled; the slider unlocks only
        // from the second name on.
        btnLimpar.setEnabled(true);
        lockImage.setVisibility(View.INVISIBLE);
        if (nomes.size() > 1) {
            btnSortear.setLocked(false);
            btnSortear.setText(getText(R.string.btn_sortear));
        }
        // The input is cleared only after every read of its text above, because each of those
        // reads needs the name.
        nameInput.setText("");
        atualizarContagem();
    }

    /**
     * Shows the list size after a space, so three names give " 3".
     */
    public final void atualizarContagem() {
        qtNomes.setText(" " + nomes.size());
    }

    /**
     * Opens the options sheet from the FAB menu with two actions. Position 0 imports names from a
     * chosen text document, and position 1 writes a backup of the stored names to a file.
     */
    public void config(View view) {
        fabMenu.close(true);
        ArrayList<ParcelableRecordV2> menuList = new ArrayList();
        menuList.add(new ParcelableRecordV2(0, R.drawable.ic_importar, "Importar"));
        menuList.add(new ParcelableRecordV2(0, R.drawable.ic_backup, "Fazer backup"));
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_action, new LinearLayout(this).findViewById(R.id.bsAction));
        ActionListAdapter actionAdapter = new ActionListAdapter(this, menuList);
        adOpcoes = bottomSheetView.findViewById(R.id.avActionOpcoes);
        // This hides the banner when ads are removed.
        adOpcoes.setVisibility(helper.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        // The banner loads with the request built in onCreate, which exists only under this same
        // condition.
        if (!helper.isWeeklyAdsRemoved()) {
            adOpcoes.loadAd(adRequest);
        }
        ((TextView) bottomSheetView.findViewById(R.id.tvBSAction)).setText(
                "Opções para a lista de nomes");
        ListView listView = bottomSheetView.findViewById(R.id.lvBSSAction);
        listView.setOnItemClickListener((adapterView, itemView, position, id) -> {
            // Import shows the optional interstitial, then opens the system picker for any
            // openable text document, and launcher handles the result.
            if (position == 0) {
                if (!helper.isWeeklyAdsRemoved()) {
                    if (adBack != null) {
                        adBack.show(NomeActivity.this);
                    }
                }
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("text/*");
                launcher.launch(intent);
            } else {
                // The backup reads every row of the "nomes" table rather than the in-memory list.
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM nomes", null);
                if (cursor.getCount() != 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // One name per line, without a line break after the last one
                    for (int count = 0; cursor.moveToNext(); count++) {
                        StringBuilder sb;
                        String lineEnd;
                        // count + 1 equals getCount only on the last row, so with rows a, b and c
                        // only the third gets no line break, giving "a\nb\nc".
                        if (cursor.getCount() == count + 1) {
                            sb = new StringBuilder();
                            sb.append(cursor.getString(0));
                            lineEnd = "";
                        } else {
                            sb = new StringBuilder();
                            sb.append(cursor.getString(0));
                            lineEnd = "\n";
                        }
                        sb.append(lineEnd);
                        stringBuilder.append(sb.toString());
                    }
                    // Both paths use the same name, ListaDosNomes_ plus the timestamp plus .txt,
                    // inside a Backups_SortearNomes folder.
                    String timestamp = BackupHelper.formatTimestamp(false);
                    String appStorageFile = helper.getAppStoragePath() + "Backups_SortearNomes/" + "ListaDosNomes_" + timestamp + ".txt";
                    String documentsFile = helper.getDocumentsPath(true) + "Backups_SortearNomes/" + "ListaDosNomes_" + timestamp + ".txt";
                    Context context = helper.context;
                    try {
                        // The file is always written to app storage first, and from Android 10 (Q)
                        // it is also copied to the documents path. The saved-file dialog shows the
                        // documents path in both cases.
                        FileWriter fileWriter = new FileWriter(BackupHelper.createDirectories(appStorageFile));
                        fileWriter.append(stringBuilder.toString());
                        fileWriter.flush();
                        fileWriter.close();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            BackupHelper.copyFileByPath(appStorageFile, documentsFile);
                        }
                        helper.showFileSavedDialog(context, "ListaDosNomes_" + timestamp, documentsFile);
                    } catch (IOException e) {
                        Toast.makeText(context, "test -> " + e, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    new MessageDialog(0, R.style.padrao, getApplicationContext(), "Lista está vazia!").show();
                }
                // The cursor is closed on both the empty and non-empty branches once reading is
                // done.
                cursor.close();
            }
        });
        listView.setAdapter(actionAdapter);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as
     * registerForActivityResult requires. A cancelled pick or a result without data does nothing.
     */
    public final ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public final void onActivityResult(ActivityResult result) {
            int resultCode = result.getResultCode();
            if (resultCode == Activity.RESULT_OK) {
                Intent resultIntent = result.getData();
                if (resultIntent != null) {
                    try {
                        // The progress text colour follows the NightMode setting, white on dark
                        // and black on light, before the import starts.
                        if (nightModePrefs.preferences.getBoolean("NightMode", false)) {
                            porcentNomes.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            porcentNomes.setTextColor(getResources().getColor(R.color.preto));
                        }
                        Uri data = resultIntent.getData();
                        // lerArquivo reads the document once to count its non-empty lines; that
                        // count and the result intent are passed to ImportNamesTask, which is then
                        // executed.
                        new ImportNamesTask(NomeActivity.this, resultIntent, lerArquivo(NomeActivity.this, data)).execute();
                    } catch (Exception e) {
                        helper.showErrorDialog("NomeActivity", "onActivityResult(ActivityResult result)", e);
                    }
                }
            }
        }
    });

    /**
     * Counts the non-empty lines of the document at uri, stores the total in importCount and
     * returns it. Lines are not trimmed, so a line of spaces counts. If reading fails, the count
     * reached so far is returned, for example 0 when the stream cannot be opened.
     */
    public static int lerArquivo(NomeActivity activity, Uri uri) {
        activity.importCount = 0;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    activity.getApplicationContext().getContentResolver().openInputStream(uri)
            ));
            String line;
            while ((line = br.readLine()) != null) {
                if (!line.equalsIgnoreCase("")) {
                    activity.importCount++;
                    // These run for every counted line; after the first, repeating them changes
                    // nothing.
                    activity.btnLimpar.setEnabled(true);
                    activity.lockImage.setVisibility(View.INVISIBLE);
                    activity.nameInput.setText("");
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            activity.helper.showErrorDialog("NomeActivity", "lerArquivo(NomeActivity activity, Uri uri)", e);
        }
        return activity.importCount;
    }

    /**
     * Replaces the contents of nomes with column 0 of every row in "nomes", in place so the
     * adapter keeps the same list, then refreshes the view and the count.
     */
    public final void carregarNomes() {
        try {
            nomes.clear();
            ArrayList list = new ArrayList<>();
            Cursor cursor = dbHelper.database.rawQuery("SELECT * FROM nomes", null);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    list.add(new NomeItem(cursor.getString(0)));
                }
            }
            nomes.addAll(list);
            adapter.notifyDataSetChanged();
            atualizarContagem();
        } catch (Exception e) {
            // Unreadable data: empty the table and load again
            dbHelper.database.execSQL("DELETE FROM nomes");
            carregarNomes();
        }
    }

    /**
     * Hides the soft keyboard through the focused view's window token; with no focused view it
     * does nothing.
     */
    public static void hideKeyboard(NomeActivity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the one PermissionHelper asks with, is handled. A denial closes the
        // activity.
        if (requestCode == 1) {
            // Only the first result is checked, so with the storage pair a granted read and a
            // denied write still count as granted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getText(R.string.concedida), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getText(R.string.negada), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Toggles the theme. The assignment inside the if flips isDark and tests the new value: false
     * becomes true, and night mode is turned on. Both the NightMode preference and "isDark" in
     * "myPref" are written, so onCreate and this toggle agree after a restart; commit writes
     * synchronously.
     */
    public void sunmoon(View view) {
        fabMenu.close(true);
        if (!helper.isWeeklyAdsRemoved()) {
            if (adSunMoon != null) {
                adSunMoon.show(this);
            }
        }
        if (isDark = !isDark) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            nightModePrefs.setNightMode(true);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            nightModePrefs.setNightMode(false);
        }
        SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("myPref", MODE_PRIVATE).edit();
        edit.putBoolean("isDark", isDark);
        edit.commit();
    }

    /**
     * Leaving stops any running draw, so its onFinish cannot open a result sheet afterwards; the
     * interstitial shows only if it loaded and ads are not removed.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        if (!helper.isWeeklyAdsRemoved()) {
            if (adBack != null) {
                adBack.show(this);
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    /**
     * Shows the ranking of the winners since the last reset. Cancelling the dialog may show an
     * interstitial, resets vencedores to 0 and empties rankingItems, so the next winner is
     * numbered 1º again.
     */
    public void classificacao(View view) {
        helper.showRankingDialog(vencedores, "", rankingItems).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!helper.isWeeklyAdsRemoved()) {
                    if (classificacaoAd != null) {
                        classificacaoAd.show(NomeActivity.this);
                    }
                }
                vencedores = 0;
                rankingItems.clear();
                dialog.dismiss();
            }
        });
    }


    /**
     * Opens the how-to-use video through BackupHelper.openUrl.
     */
    public void comoUsarNome(View v) {
        helper.openUrl("https://videos.example/como-usar-nomes");
    }

    /**
     * Drives the draw. onTick fires every 50 ms and flashes random names; onFinish
     * picks the winner.
     */
    public final class SorteioTimer extends CountDownTimer {

        /**
         * The total length comes from the seek bar and the tick interval is fixed at 50 ms, so
         * 1800 ms gives about 36 name flashes.
         */
        public SorteioTimer(long millisInFuture) { super(millisInFuture, 50); }

        @Override
        public final void onTick(long millisUntilFinished) {
            // The slider is locked on every tick, so it stays locked for the whole countdown.
            btnSortear.setLocked(true);
            Random rand = new Random();
            // Each flash draws its own index, so names can repeat and the last name shown has no
            // link to the winner.
            int randomIndex = rand.nextInt(nomes.size());
            String nome = ((NomeItem) nomes.get(randomIndex)).nome;
            btnSortear.setText(nome);
        }

        @Override
        public final void onFinish() {
            btnSortear.setText(getText(R.string.btn_sortear));
            nameInput.setText("");
            Random rand = new Random();
            // The winner is drawn afresh, uniformly over all names, and its index is kept in
            // sorteadoIndex.
            int sorteado = rand.nextInt(nomes.size());
            String nome = ((NomeItem) nomes.get(sorteado)).nome;
            sorteadoIndex = sorteado;
            // Incremented before use, so the first winner after a reset reads 1º.
            vencedores++;
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(NomeActivity.this);
            View bottomSheetView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.layout_bottom_sheet, findViewById(R.id.bottomSheetContainer));
            ((TextView) bottomSheetView.findViewById(R.id.tvSorteNomes)).setText(
                    String.valueOf(vencedores) + "º Vencedor foi: ");
            ((TextView) bottomSheetView.findViewById(R.id.TVIsheet)).setText(
                    nome + "👏🏼👏🏼");
            // The yes button gets the winner's name and the sheet through DeleteNameListener; the
            // no button only closes the sheet.
            bottomSheetView.findViewById(R.id.btn_simSHEET).setOnClickListener(
                    new DeleteNameListener(NomeActivity.this, nome, bottomSheetDialog));
            bottomSheetView.findViewById(R.id.btn_naoSHEET).setOnClickListener(
                    new SheetDismissListener(bottomSheetDialog));
            bottomSheetDialog.setContentView(bottomSheetView);
            bottomSheetDialog.setCanceledOnTouchOutside(false);
            bottomSheetDialog.show();
            // Each winner is also stored with its ordinal label for the ranking dialog shown by
            // classificacao.
            rankingItems.add(new RankingItem(vencedores + "º Nome: ", nome));
            // The controls go back to the idle state set by the cancel handler, now that the draw
            // is over.
            btnSortear.setLocked(false);
            cancelarLayout.setVisibility(View.GONE);
            btnLimpar.setEnabled(true);
            lockImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A theme switch or rotation recreates the screen: the countdown must not open its sheet
        // on the destroyed one.
        if (timer != null) timer.cancel();
    }

    /**
     * Attaches a fresh elastic animation to the how-to-use button each time the activity comes
     * back to the front.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Animation animationElastic = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_elastic_bottom);
        btnComoUsar.setAnimation(animationElastic);
    }
}
