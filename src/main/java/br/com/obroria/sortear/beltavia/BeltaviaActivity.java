/*
 * Lists the raffles stored in the local database, lets the user create or edit one through a
 * dialog, and keeps copies of the database both as a local automatic backup and on Google Drive.
 * onCreate builds the helpers and views, reuses a remembered sign-in, loads the list through
 * refreshBeltavia and wires the buttons. connectDrive creates the DriveBackupManager that
 * uploadToDrive and restoreFromDrive run their chained tasks on. Most edits end in refreshBeltavia
 * followed by uploadToDrive, which always writes the local backup first. The beltavia list, the
 * static count and progress views and the static interstitial ads are shared with the listener
 * classes and the adapter.
 */
package br.com.obroria.sortear.beltavia;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;

import adapters.ColorAdapter;
import app.adapter.RifaAdapter;

import app.purchases.PurchaseListener;

import app.database.NumberDatabaseHelper;
import app.database.RaffleDatabase;

import app.drive.DriveBackupManager;
import app.drive.DriveCreateFileCall;
import app.drive.DriveDbDownloadTask;
import app.drive.DriveDbUploadTask;
import app.drive.DriveListCall;
import app.drive.DriveSignInActivity;

import app.listener2.AdLoadCallback;
import app.listener2.BillingTaskRunnable;
import app.listener2.CreateRifaTutorialStep;
import app.listener2.DatePickerClickListener;
import app.listener2.DateSetListener;
import app.listener2.DialogCallbackListener;
import app.listener2.DismissDialogClickListener;
import app.listener2.DriveAuthFailureListener;
import app.listener2.DriveDownloadFailureListener;
import app.listener2.DriveDownloadSuccessListener;
import app.listener2.DriveUploadSuccessListener;
import app.listener2.EnableButtonsClickListener;
import app.listener2.FinishBeltaviaListener;
import app.listener2.InterstitialLoadCallback;
import app.listener2.MaxNumberTextWatcher;
import listeners.PixCheckListener;
import listeners.QtdTypeListener;
import app.listener2.RangeSliderListener;
import app.listener2.RequiredFieldClickListener;
import app.listener2.RewardedLoadCallback;
import app.listener2.RifaFormSubmitListener;
import app.listener2.RifaRefreshRunnable;
import app.listener2.RifaSyncRunnable;
import app.listener2.ScrollToViewRunnable;
import app.listener2.SecondAdLoadCallback;
import app.listener2.TemaSelectionListener;
import app.listener2.ValidateRifaThread;

import model.ColorOption;
import app.model.Raffle;
import model.RaffleHost;
import model.RifaEventListener;

import app.themes.ThemeRepository;

import app.beltavia.task.RifaPhotoUploadTask;


import app.backup.BackupHelper;
import app.backup.BillingManager;
import app.backup.CurrencyTextWatcher;
import app.backup.PermissionHelper;
import app.backup.PreferencesStore;

public class BeltaviaActivity extends DriveSignInActivity implements RifaEventListener, PurchaseListener, RaffleHost {

    /**
     * Set once in the constructor from Calendar. monthToday is Calendar.MONTH, so it runs 0 to 11,
     * and dateText adds one before printing it.
     */
    public final int dayToday;
    public final int monthToday;
    public final int yearToday;

    /**
     * In edit mode showRifaDialog sets this to the rifa's last grid number. When "diminuir" is
     * checked, updateRifa writes it as the new quantity, plus one if the rifa has a zero number.
     */
    public int maxGrids = 0;

    public int selectedTheme = 0;

    /**
     * Text appended to the limit error and to the quantity hint in applyThemeLimit when a
     * theme-based rifa is chosen.
     */
    public String rifaLabel = "";

    /**
     * These are static, so they hold the views of the most recently created instance, and each
     * onCreate assigns them again.
     */
    public static ProgressBar progressQtdNumeros;
    public static TextView porcentQtdNumeros;

    public static TextView beltaviaCountText;

    /**
     * The first two ads are static and the other two are per instance. interstitialAdReset is
     * shown by the colour-reset button only when it is not null.
     */
    public static InterstitialAd interstitialAdFirst;
    public static InterstitialAd interstitialAdSecond;
    public InterstitialAd interstitialAdReset;
    public InterstitialAd interstitialAdThird;

    public RecyclerView beltaviaList;
    public LinearLayout uploadDriveButton, downloadDriveButton,
            rifaCountLayout, tutorialLayout, updatesLayout;

    public View updatesDivider;

    public Button subscriptionButton, addRifaButton, monthlyButton;

    public ImageFilterView userImage, googleLoginButton;

    public ImageView userTopImage, statusIcon;

    public TextView userNameText, userEmailText, savedDriveText, downloadedDriveText, statusText;

    public RelativeLayout subscriptionLayout;

    public String dateText = "";

    public RifaAdapter beltaviaAdapter;
    public ColorAdapter corAdapter;
    /**
     * The same list object is cleared and refilled in place by refreshBeltavia and
     * loadBeltaviaFromDb, and each new RifaAdapter receives this list.
     */
    public final ArrayList<Raffle> beltavia = new ArrayList<>();

    /**
     * The rifa that receives a picked or camera image. It must be set before such a result
     * arrives, because loadImageFromUri writes the photo to it.
     */
    public Raffle rifaAlterar;

    public RaffleDatabase beltaviaDatabase;
    public BackupHelper appUtils;
    public PreferencesStore prefsHelper;
    public NumberDatabaseHelper gridDatabase;
    public DriveBackupManager driveBackupManager;
    public ThemeRepository themeRepository;

    public AdView bannerAd, sheetBannerAd, alertBannerAd, tertiaryBannerAd;

    public AdRequest adRequest;
    public Spinner themeSpinner;

    /**
     * Stays empty until connectDrive runs. While it is empty, onResume hides the online status. It
     * is also part of several preference keys, such as "ficouOffline " plus the address.
     */
    public String gmailAddress = "";

    public BillingManager billingHelper;

    /**
     * Set as the error of the theme field each time showRifaDialog opens.
     */
    public final String themeRequiredMessage = "Obrigatório informa 1 tema!";

    /**
     * Used below Android 13. onCreate picks permissionsNew on TIRAMISU and later, where
     * READ_MEDIA_IMAGES replaces the storage permissions.
     */
    public final String[] permissionsOld = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    public final String[] permissionsNew = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES
    };

    /**
     * Assigned in connectDrive. DriveCheckThread reads it off the main thread.
     */
    public Drive driveClient;
    /**
     * Set to true by onDriveAuthFailed. connectDrive uploads when it finds it true.
     */
    public Boolean pendingSync = false;

    /**
     * seletorCores rebuilds this list each time it opens, with exactly three entries: available,
     * reserved and paid.
     */
    public final ArrayList<ColorOption> statusColors = new ArrayList<>();
    /**
     * onActivityResult loads this URI when request code 122 returns RESULT_OK. The intent data is
     * not read on that path.
     */
    public Uri cameraUri;

    /**
     * Product ids passed to BillingManager. "month_drive_beltavia" is the one updateSubscriptionUi
     * treats as the Drive subscription.
     */
    public final List<String> skus = Arrays.asList("remove_weekly_ads", "month_drive_beltavia");

    // Recebe a imagem escolhida e a aplica na rifa selecionada
    public final ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public final void onActivityResult(ActivityResult activityResult) {
            Intent data = activityResult.getData();
            // A result with no data URI is ignored.
            if (activityResult.getResultCode() == RESULT_OK && data.getData() != null) {
                loadImageFromUri(data.getData());
            }
        }
    });

    /**
     * The date is read once per instance. An activity that stays open past midnight keeps the
     * earlier day in dateText and in anything built from these fields.
     */
    public BeltaviaActivity() {
        Calendar calendar = Calendar.getInstance();
        dayToday = calendar.get(Calendar.DAY_OF_MONTH);
        monthToday = calendar.get(Calendar.MONTH);
        yearToday = calendar.get(Calendar.YEAR);
    }

    /**
     * Copies the app database "sorteador_pro" to a fixed file,
     * Backup_AUTOMATICO_SortearBeltavia/backupAutomatico.db. Nothing happens while the list is empty,
     * so an empty database never overwrites an earlier backup.
     */
    public final void backupLocally() {

        // Computed once, so the snackbar text uses the count from when the backup started.
        int beltaviaCount = beltavia.size();

        // Zero beltavia means no snackbar and no copy.
        if (beltaviaCount != 0) {

            // A count of 1 picks "rifa", and any other count picks "beltavia".
            Snackbar mSnack = Snackbar.make(
                    findViewById(android.R.id.content),
                    "*Backup automático*\n" +
                            "Salvando " + (beltaviaCount == 1 ? "rifa" : "beltavia") + " localmente...",
                    Snackbar.LENGTH_LONG
            );
            mSnack.setAction("Foi salvo em...", view -> {

                String diretorioLocal = "";

                // On Android 10 (Q) and later, the path shown in the alert is built from
                // getDocumentsPath(true). On older versions it is built from getAppStoragePath.
                // The copy below always writes under getAppStoragePath.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    diretorioLocal = appUtils.getDocumentsPath(true) + "Backup_AUTOMATICO_SortearBeltavia/"
                            + "backupAutomatico.db";
                } else {
                    diretorioLocal = appUtils.getAppStoragePath() + "Backup_AUTOMATICO_SortearBeltavia/"
                            + "backupAutomatico.db";
                }

                appUtils.showAlert("Local do seu backup automático", appUtils.formatDisplayPath(diretorioLocal));
                mSnack.dismiss();
            });
            mSnack.show();

            // The live database file named "sorteador_pro", found through the helper's context.
            String inputPath = appUtils.context.getDatabasePath("sorteador_pro").toString();
            String outputPath = appUtils.getAppStoragePath() + "Backup_AUTOMATICO_SortearBeltavia/" + "backupAutomatico.db";
            try {

                File file = new File(inputPath);
                FileInputStream fis = new FileInputStream(file);
                try {

                    // Creates the folders on the way to outputPath before the output stream opens.
                    File directory = BackupHelper.createDirectories(outputPath);

                    File arquivo = new File(directory.getAbsolutePath());

                    if (arquivo.exists()) {
                        arquivo.delete();
                    }

                    OutputStream output = new FileOutputStream(outputPath);
                    try {

                        // The file is copied in 1024-byte chunks until read returns -1. For
                        // example, a 2500-byte file is read as 1024, 1024 and 452 bytes before the
                        // end.
                        byte[] buffer = new byte[1024];

                        int length;

                        while ((length = fis.read(buffer)) > 0) {

                            output.write(buffer, 0, length);

                        }

                        // Close the streams
                        output.flush();
                        output.close();
                        fis.close();

                        // The backup path is recorded only after the whole copy finishes. An
                        // exception anywhere above skips this step.
                        appUtils.saveAutoBackup(outputPath);
                    } finally {
                        // A failed copy closes the streams too.
                        output.close();
                    }
                } finally {
                    fis.close();
                }

            } catch (Exception ex) {
                // Any failure, including a missing source file, is only logged at info level, and
                // the user sees nothing beyond the snackbar.
                Log.i("backupBDGoogleDrive", "ERRO -> " + ex.getMessage());
            }
        }
    }

    /**
     * Always starts with backupLocally, so a local copy is written even when the Drive conditions
     * below fail. The Drive work then runs on the manager's executor, and the result comes back
     * through the two listeners.
     */
    public final void uploadToDrive() {

        backupLocally();

        // A Drive upload needs a network, a non-null GoogleSignIn.getLastSignedInAccount(this) result, an enabled monthly
        // Drive plan and at least one rifa.
        if (appUtils.isNetworkConnected() && GoogleSignIn.getLastSignedInAccount(this) != null && appUtils.isMonthDriveEnabled()) {

            if (beltavia.size() != 0) {

                // driveBackupManager exists only after connectDrive has run, so a session that is
                // signed in but not yet connected ends here.
                if (driveBackupManager == null) {
                    appUtils.showMessage("Error inesperado!");
                } else {

                    int beltaviaMax = beltavia.size();

                    String message = "Salvando " + (beltaviaMax == 1 ? "rifa" : "beltavia") + " no Google Drive...";

                    BackupHelper.showSnackbar(
                            findViewById(android.R.id.content),
                            message
                    );

                    // The same "sorteador_pro" database file that backupLocally
                    // copies.
                    File source = getDatabasePath("sorteador_pro");
                    DriveBackupManager manager = driveBackupManager;
                    // Both steps share this executor, so the create step and the upload run one
                    // after the other, off the main thread.
                    ExecutorService executor = manager.executor;
                    // DriveCreateFileCall runs first on the manager's executor. Its result is then
                    // chained into DriveDbUploadTask on the same executor.
                    Task uploadTask = Tasks.call(executor, new DriveCreateFileCall(manager))
                            .continueWithTask(executor, new DriveDbUploadTask(manager, source));
                    // Success and failure each go to a separate listener object that holds this
                    // activity. Re-enabling the Drive buttons after a started upload is left to
                    // those listeners.
                    uploadTask.addOnSuccessListener(new DriveUploadSuccessListener(this));
                    uploadTask.addOnFailureListener(new DriveAuthFailureListener(this));
                }
            }
        }
    }

    /**
     * Checks only the network and the monthly plan. The sign-in and manager checks are done by the
     * download button before it calls this method.
     */
    public final void restoreFromDrive() {

        if (appUtils.isNetworkConnected() && appUtils.isMonthDriveEnabled()) {

            BackupHelper.showSnackbar(
                    findViewById(android.R.id.content),
                    "Baixando beltavia..."
            );

            // The local database file passed to DriveDbDownloadTask. DriveListCall runs first, and
            // its result is chained into the download on the same executor.
            File source = getDatabasePath("sorteador_pro");
            DriveBackupManager manager = driveBackupManager;
            ExecutorService executor = manager.executor;
            Task downloadTask = Tasks.call(executor, new DriveListCall(manager))
                    .continueWithTask(executor, new DriveDbDownloadTask(manager, source));
            // As with the upload, the outcome goes to a success listener and a failure listener
            // that both hold this activity.
            downloadTask.addOnSuccessListener(new DriveDownloadSuccessListener(this));
            downloadTask.addOnFailureListener(new DriveDownloadFailureListener(this));
        }
    }

    /**
     * Called after a rifa changes. When reload is true, the list is reloaded before the upload
     * so that the local backup sees the new data.
     */
    public final void onBeltaviaChanged(Boolean reload) {
        if (reload) {
            refreshBeltavia(false);
        }
        uploadToDrive();
        // The empty-list hint is hidden while the adapter has items.
        rifaCountLayout.setVisibility((beltaviaAdapter.getItemCount() > 0) ? View.GONE : View.VISIBLE);
        // A count of 1 gives " Rifa" and any other count gives " Beltavia". For example, 3 shows
        // "3 Beltavia".
        beltaviaCountText.setText(beltavia.size() + (beltavia.size() == 1 ? " Rifa" : " Beltavia"));
    }

    /**
     * Returns "0" for values up to 9 and "" from 10 on. For example, 5 gives "05" and 12 gives
     * "12" once the value is appended. Zero and negative values also give "0". The loop runs
     * value times.
     */
    public static String leadingZero(int value) {

        int digit = 0;

        // For positive values digit ends equal to value. Only a result above 9 drops the zero.
        while (value > digit) {
            digit++;
        }

        return digit > 9 ? "" : "0";

    }

    /**
     * Helpers and views must exist before the sign-in check and refreshBeltavia, because both of them
     * touch these fields.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beltavia);

        themeRepository = ThemeRepository.getInstance(this);

        beltaviaDatabase = new RaffleDatabase(this);
        gridDatabase = new NumberDatabaseHelper(this);
        appUtils = new BackupHelper(this);
        // All flags, colours, display modes and Drive texts of this screen live in the private
        // "configGerais" preferences.
        prefsHelper = new PreferencesStore(getSharedPreferences("configGerais", MODE_PRIVATE));

        beltaviaList = findViewById(R.id.listViewBeltavia);

        rifaCountLayout = (LinearLayout) findViewById(R.id.contagemRifa);

        addRifaButton = (Button) findViewById(R.id.btnMaisRifa);

        tutorialLayout = findViewById(R.id.comoUsarRifa);

        progressQtdNumeros = findViewById(R.id.progress_Horizon_QtdNumerosRifa);
        porcentQtdNumeros = findViewById(R.id.porcentQtdNumerosRifa);

        beltaviaCountText = findViewById(R.id.tvBeltavia);

        userImage = findViewById(R.id.imgUserBeltavia);
        userTopImage = findViewById(R.id.imgUserTopBeltavia);
        userNameText = findViewById(R.id.tvNomeUserBeltavia);

        userEmailText = findViewById(R.id.tvGmailUserBeltavia);
        googleLoginButton = (findViewById(R.id.logarGoogleDrive));
        uploadDriveButton = (findViewById(R.id.ibSubirDrive));
        downloadDriveButton = (findViewById(R.id.ibBaixarDrive));

        savedDriveText = findViewById(R.id.tvSalvadoDrive);
        downloadedDriveText = findViewById(R.id.tvBaixadoDrive);

        updatesLayout = (findViewById(R.id.llAtualizacoes));
        updatesDivider = (findViewById(R.id.vAtualizacoes));

        statusIcon = findViewById(R.id.statusOnlineOffBeltavia);

        statusText = findViewById(R.id.statusBeltavia);

        monthlyButton = findViewById(R.id.btnMensalBeltavia);
        subscriptionLayout = findViewById(R.id.rlMensalidadeBeltavia);
        subscriptionButton = findViewById(R.id.btnGerAssinatura);

        // An account remembered from an earlier session goes to onSignInSuccess, and the updates
        // row is shown. Without one, that row stays hidden.
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            onSignInSuccess(GoogleSignIn.getLastSignedInAccount(this));
            updatesLayout.setVisibility(View.VISIBLE);
            updatesDivider.setVisibility(View.VISIBLE);
        } else {
            updatesLayout.setVisibility(View.GONE);
            updatesDivider.setVisibility(View.GONE);
        }

        // This is the only call that passes true, so only an empty database at start-up tries to
        // restore the automatic backup.
        refreshBeltavia(true);

        // For example, day 5 with MONTH 2 gives "05/03/" followed by the year. leadingZero adds
        // the zero for values up to 9.
        dateText = leadingZero(dayToday) + dayToday + "/" + leadingZero(monthToday + 1) + (monthToday + 1) + "/" + yearToday;

        bannerAd = (AdView) findViewById(R.id.AVBanner_Beltavia);
        // The banner is hidden and never loaded when weekly ads are removed.
        bannerAd.setVisibility((!appUtils.isWeeklyAdsRemoved()) ? View.VISIBLE : View.GONE);

        if (!appUtils.isWeeklyAdsRemoved()) {

            // adRequest is built only here, so it stays null when ads are removed. The dialog and
            // bottom-sheet banners load it only under the same check.
            adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);

            // Four interstitial loads start at once, each with its own callback object. Each load
            // completes asynchronously into its callback.
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000001", adRequest, new InterstitialLoadCallback(this));

            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000002", adRequest, new RewardedLoadCallback(this));

            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000003", adRequest, new SecondAdLoadCallback());

            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000004", adRequest, new AdLoadCallback());
        }

        // The tap-target tutorial keeps appearing until the "tutorialBeltavia" preference is true.
        if (!prefsHelper.getBoolean("tutorialBeltavia")) {

            TapTarget tapTargetConfig = TapTarget.forView(
                    findViewById(R.id.ifvSeletorCores),
                    "Personalizar cores",
                    "Local para personalizar as cores ( Disponível, reservado e pago ) da(s) sua(s) rifa(s)"
            );
            // The tutorial target cannot be dismissed by tapping outside it. Tapping the target
            // hands control to CreateRifaTutorialStep.
            tapTargetConfig.cancelable(false);
            tapTargetConfig.titleTextColor(R.color.white);
            tapTargetConfig.descriptionTextColor(R.color.white);
            tapTargetConfig.drawShadow(false);
            tapTargetConfig.outerCircleColor(R.color.colorPrimary);

            TapTargetView.showFor(this, tapTargetConfig, new CreateRifaTutorialStep(this));
        }

        tutorialLayout.setOnClickListener(v -> appUtils.openUrl("https://tutorial.example/beltavia"));

        // The button is disabled and a progress dialog is shown at once. The form is then built on
        // a later main-thread pass, and showRifaDialog closes the progress dialog at its end. The
        // null rifa puts the dialog in create mode.
        addRifaButton.setOnClickListener(view -> {
            addRifaButton.setEnabled(false);
            appUtils.showProgressDialog();
            new Handler(Looper.getMainLooper()).post(() -> showRifaDialog(this, null));
        });

        // One listener handles both cases: it signs out when an account exists and starts sign-in
        // otherwise.
        googleLoginButton.setOnClickListener(new GoogleSignInClickListener(this));

        uploadDriveButton.setOnClickListener(v -> {
            // Both Drive buttons are disabled together, so an upload and a download can never be
            // started side by side.
            uploadDriveButton.setEnabled(false);
            downloadDriveButton.setEnabled(false);
            uploadToDrive();
            // When no upload started (offline, signed out, no plan, no raffle or no Drive
            // manager), no upload listener will enable the buttons again, so it is done here.
            if (!appUtils.isNetworkConnected() || GoogleSignIn.getLastSignedInAccount(this) == null || !appUtils.isMonthDriveEnabled()
                    || beltavia.size() == 0 || driveBackupManager == null) {
                uploadDriveButton.setEnabled(true);
                downloadDriveButton.setEnabled(true);
            }
        });

        downloadDriveButton.setOnClickListener(v -> {
            uploadDriveButton.setEnabled(false);
            downloadDriveButton.setEnabled(false);

            // The same three conditions that uploadToDrive checks, tested here before anything is
            // replaced.
            if (appUtils.isNetworkConnected() && GoogleSignIn.getLastSignedInAccount(this) != null && appUtils.isMonthDriveEnabled()) {

                if (driveBackupManager == null) {
                    appUtils.showMessage("Error inesperado!");
                    uploadDriveButton.setEnabled(true);
                    downloadDriveButton.setEnabled(true);
                } else {

                    int beltaviaMax = beltavia.size();

                    // Existing beltavia are replaced by the Drive copy, so the user has to confirm.
                    // An empty list restores without asking.
                    if (beltaviaMax != 0) {

                        AlertDialog alertDialog = new AlertDialog.Builder(this)
                                .setTitle("⚠️ATENÇÃO⚠️")
                                .setMessage("\nIdentifiquei que você já tem " +
                                        beltavia.size() + " " +
                                        (beltavia.size() == 1 ? "rifa criada" : "beltavia criadas") +
                                        ", ao “Confirmar” será substituída pelas beltavia disponíveis no Gmail: " +
                                        gmailAddress +
                                        ", Você tem certeza dessa alteração ?")
                                .setCancelable(false)
                                .setNegativeButton("Não", new EnableButtonsClickListener(this))
                                .setPositiveButton("Confirmar", new DialogCallbackListener(this))
                                .create();

                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();

                        // The dialog buttons exist only after show(), which is why the all-caps
                        // change comes after it.
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                    } else {
                        restoreFromDrive();
                    }
                }
            } else {
                // No download starts (offline, signed out or no plan), so the buttons come back.
                uploadDriveButton.setEnabled(true);
                downloadDriveButton.setEnabled(true);
            }
        });

        // The activity registers as the listener, so purchase results come back through
        // onPurchaseStatus and onPurchaseAcknowledged.
        billingHelper = new BillingManager(this, skus);
        billingHelper.listener = this;

        subscriptionButton.setOnClickListener(view -> {
            // The subscription management page is opened with the monthly Drive product id and
            // this app's package name.
            appUtils.openUrl("https://play.google.com/store/account/subscriptions?sku=month_drive_beltavia" +
                    "&package=" + getPackageName());
        });

        // Only missing permissions are requested. The answer comes back to
        // onRequestPermissionsResult.
        PermissionHelper.requestMissingPermissions(
                this,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permissionsNew : permissionsOld
        );
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shows one dialog for each denied entry, so several denials stack several dialogs. Each
        // dialog's button goes to FinishBeltaviaListener.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setTitle("Permissões Negadas");
                alertDialogBuilder.setMessage("Para utilizar o app é necessário aceitar as permissões");

                alertDialogBuilder.setCancelable(false);

                alertDialogBuilder.setPositiveButton("Confirmar", new FinishBeltaviaListener(this));

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show alert
                alertDialog.show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Both flags are static fields set by other classes. When neither is set, the only work is
        // a ValidateRifaThread, and only when online with the monthly plan.
        if (!GridNumerosActivity.sorteioIniciado && !RifaPhotoUploadTask.finished) {
            if (appUtils.isNetworkConnected() && appUtils.isMonthDriveEnabled()) {
                new ValidateRifaThread(this).start();
            }
        } else {

            // After a draw or a photo upload, the list is reloaded and both flags are cleared
            // before the upload, so the next resume does not repeat this branch.
            refreshBeltavia(false);

            GridNumerosActivity.sorteioIniciado = false;
            RifaPhotoUploadTask.finished = false;

            uploadToDrive();
        }

        Animation animation = AnimationUtils.loadAnimation(
                getApplicationContext(),
                R.anim.rightview_animation
        );
        tutorialLayout.setAnimation(animation);

        // A non-empty address means connectDrive has run for this instance, so the online or
        // offline status is shown.
        if (!gmailAddress.equalsIgnoreCase("")) {

            statusIcon.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);

            if (appUtils.isNetworkConnected()) {

                updatesLayout.setVisibility(View.VISIBLE);
                updatesDivider.setVisibility(View.VISIBLE);

                statusIcon.setImageResource(R.drawable.ic_online);
                statusText.setText("Online");

                statusText.setTextColor(getResources().getColor(R.color.disponivel));

                // The flag is set by a resume while offline. The first online resume after that
                // uploads once and clears it, so going offline and back online gives exactly one
                // extra upload.
                if (prefsHelper.getBoolean("ficouOffline " + gmailAddress)) {

                    uploadToDrive();

                    prefsHelper.putBoolean("ficouOffline " + gmailAddress, false);
                }
            } else {

                updatesLayout.setVisibility(View.GONE);
                updatesDivider.setVisibility(View.GONE);

                appUtils.showMessage("Você está offline no momento");

                statusIcon.setImageResource(R.drawable.ic_offline);
                statusText.setText("Offline");

                statusText.setTextColor(getResources().getColor(R.color.naodisponivel));

                // Remembered per account, because the key ends with the address.
                prefsHelper.putBoolean("ficouOffline " + gmailAddress, true);
            }
        } else {
            statusIcon.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the create/edit form. A null rifa means create mode: the theme picker and
     * start-number group are shown, and the fields are empty. A non-null rifa means edit mode: the
     * fields, prize rows, display mode and grid range are filled from it. The filled views and the
     * dialog are then handed to RifaFormSubmitListener.
     */
    public static void showRifaDialog(BeltaviaActivity activity, Raffle rifa) {

        androidx.appcompat.app.AlertDialog.Builder rifaBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_criarrifa, null);
        rifaBuilder.setView(dialogLayout);

        TextInputLayout tvTemaSelecionado = dialogLayout.findViewById(R.id.inputLayoutSpinner);

        HorizontalScrollView hsvGrupoComeca = (HorizontalScrollView) dialogLayout.findViewById(R.id.hsvComecaGroup);

        HorizontalScrollView hsvQtdBeltavia = (HorizontalScrollView) dialogLayout.findViewById(R.id.hsvQtdNumerosRifa);

        HorizontalScrollView hsvComeca = (HorizontalScrollView) dialogLayout.findViewById(R.id.hsvExibirNumeros);

        tvTemaSelecionado.setVisibility(rifa != null ? View.GONE : View.VISIBLE);

        hsvGrupoComeca.setVisibility(rifa != null ? View.GONE : View.VISIBLE);

        RadioGroup qtdBeltavia = (RadioGroup) dialogLayout.findViewById(R.id.rgQtdNumRifa);

        RadioButton diminuir = (RadioButton) dialogLayout.findViewById(R.id.rbDiminuir);

        RadioButton aumentar = (RadioButton) dialogLayout.findViewById(R.id.rbAumentar);

        RadioButton comeca0 = (RadioButton) dialogLayout.findViewById(R.id.rbComeca0);

        RadioButton normal = (RadioButton) dialogLayout.findViewById(R.id.rbExibirNormal);

        RadioButton exibir2d = (RadioButton) dialogLayout.findViewById(R.id.rbExibir2D);

        RadioButton exibir3d = (RadioButton) dialogLayout.findViewById(R.id.rbExibir3D);

        RadioButton exibir4d = (RadioButton) dialogLayout.findViewById(R.id.rbExibir4D);

        LinearLayout datepickerLayout = (LinearLayout) dialogLayout.findViewById(R.id.clickDataRifa);

        EditText etDescRifa = (EditText) dialogLayout.findViewById(R.id.addDescRifa);
        EditText etPremioRifa = (EditText) dialogLayout.findViewById(R.id.addPremioRifa);
        EditText etQtdRifa = (EditText) dialogLayout.findViewById(R.id.addQtdNumerosRifa);
        EditText etValorRifa = (EditText) dialogLayout.findViewById(R.id.addValorNumeroRifa);

        etValorRifa.addTextChangedListener(new CurrencyTextWatcher(etValorRifa));

        TextView tvDeteSelect = (TextView) dialogLayout.findViewById(R.id.addDataRifa);

        TextView tvTemRestantesCriarRifa = (TextView) dialogLayout.findViewById(R.id.criarDiasRestantes);

        TextView tvTituloForm = (TextView) dialogLayout.findViewById(R.id.TVCriarRifa);

        TextInputLayout tilMaxGrids = dialogLayout.findViewById(R.id.TIL_Qtd_grids);

        RangeSlider rsMaxgrids = dialogLayout.findViewById(R.id.rsQtdGrids);

        LinearLayout llQtdGrids = (LinearLayout) dialogLayout.findViewById(R.id.llQtdGrids);

        LinearLayout llComeca = (LinearLayout) dialogLayout.findViewById(R.id.llExibirNumeros);

        TextView tvInicioGrids = dialogLayout.findViewById(R.id.tvInicioQtdGrids);
        TextView tvFinalGrids = dialogLayout.findViewById(R.id.tvFinalQtdGrids);

        // The banner view is stored on the activity, so each opening of the dialog replaces the
        // reference.
        activity.alertBannerAd = dialogLayout.findViewById(R.id.AVBanner_Beltavia_alert);
        activity.alertBannerAd.setVisibility((!activity.appUtils.isWeeklyAdsRemoved()) ? View.VISIBLE : View.GONE);
        if (!activity.appUtils.isWeeklyAdsRemoved()) {
            activity.alertBannerAd.loadAd(activity.adRequest);
        }

        CheckBox semPix = dialogLayout.findViewById(R.id.cbSemPIX);
        EditText tvChavePix = (EditText) dialogLayout.findViewById(R.id.etChavePIX);

        // The quantity radio group and the grid slider row exist only in edit mode.
        hsvQtdBeltavia.setVisibility(rifa != null ? View.VISIBLE : View.GONE);

        llQtdGrids.setVisibility(rifa != null ? View.VISIBLE : View.GONE);

        // In edit mode the display-mode row appears only for tema 1. In create mode it is always
        // shown.
        llComeca.setVisibility(rifa != null ? (rifa.tema == 1 ? View.VISIBLE : View.GONE) : View.VISIBLE);

        // Stored on the activity so other classes can read the chosen theme from it.
        activity.themeSpinner = dialogLayout.findViewById(R.id.spinnerTemas);

        // The error is set before any theme is picked.
        tvTemaSelecionado.setError(activity.themeRequiredMessage);

        // The spinner entries come from getThemeNames. TemaSelectionListener receives the fields
        // it adjusts when a theme is chosen.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(), android.R.layout.simple_spinner_item, activity.themeRepository.getThemeNames());

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.themeSpinner.setAdapter(adapter);
        activity.themeSpinner.setOnItemSelectedListener(new TemaSelectionListener(
                activity,
                etQtdRifa,
                tvTemaSelecionado,
                tilMaxGrids,
                hsvGrupoComeca,
                llComeca
        ));

        qtdBeltavia.setOnCheckedChangeListener(new QtdTypeListener(activity, diminuir, tilMaxGrids, llQtdGrids, etQtdRifa, rifa));

        semPix.setOnClickListener(new PixCheckListener(tvChavePix, semPix));

        // Modo de exibição dos números salvo por rifa: "0", "00", "000" ou "0000"
        if (rifa != null) {
            boolean naoNormal = !activity.prefsHelper.getStringWithDefault(String.valueOf(rifa.id), "0").equalsIgnoreCase("0");
            // The stored mode is read again in each branch. A stored value other than "0", "00",
            // "000" and "0000" leaves all four display buttons unchecked.
            if (naoNormal) {
                if (activity.prefsHelper.getStringWithDefault(String.valueOf(rifa.id), "0").equalsIgnoreCase("00")) {
                    exibir2d.setChecked(true);
                    // The scroll is posted to the scroll view, so it runs on a later main-thread
                    // pass instead of during the dialog build.
                    hsvComeca.post(new ScrollToViewRunnable(exibir2d, hsvComeca));
                } else if (activity.prefsHelper.getStringWithDefault(String.valueOf(rifa.id), "0").equalsIgnoreCase("000")) {
                    exibir3d.setChecked(true);
                    hsvComeca.post(new ScrollToViewRunnable(exibir3d, hsvComeca));
                } else if (activity.prefsHelper.getStringWithDefault(String.valueOf(rifa.id), "0").equalsIgnoreCase("0000")) {
                    exibir4d.setChecked(true);
                    hsvComeca.post(new ScrollToViewRunnable(exibir4d, hsvComeca));
                }
            } else {
                normal.setChecked(true);
                hsvComeca.post(new ScrollToViewRunnable(normal, hsvComeca));
            }
        } else {
            normal.setChecked(true);
            hsvComeca.post(new ScrollToViewRunnable(normal, hsvComeca));
        }

        // Attached before the quantity is filled below, so that setText in edit mode already
        // passes through this watcher.
        etQtdRifa.addTextChangedListener(new MaxNumberTextWatcher(activity, rifa, etQtdRifa));

        RelativeLayout rlRifaPremio = dialogLayout.findViewById(R.id.RLAddPremio);
        ImageButton addRowButton = dialogLayout.findViewById(R.id.addRowEditText);
        LinearLayout containerLayout = dialogLayout.findViewById(R.id.containerEditTexts);

        // The container is empty here, so the prize field starts with the "Adicione o 1º prêmio"
        // hint.
        updatePremioHints(containerLayout, etPremioRifa, rlRifaPremio);

        addRowButton.setOnClickListener(new RequiredFieldClickListener(etPremioRifa, containerLayout, rlRifaPremio, activity));

        String titulo = "Criar rifa";

        // In edit mode, tema 0 is titled "Números". Any other tema uses the theme name at index
        // tema.
        titulo = rifa != null ? ("Editar rifa de" + " '" + "'" + (rifa.tema != 0 ? (activity.themeRepository.getThemeNames().get(rifa.tema)) : "Números") + "''") : titulo;

        tvTituloForm.setText(titulo);

        tilMaxGrids.setVisibility(rifa != null ? View.GONE : View.VISIBLE);

        etDescRifa.setText(rifa != null ? rifa.descricao : "");

        if (rifa != null) {
            String allPremios = rifa.premio;

            // Stored prizes are one per line. Each line becomes an editable row, with its "Nº: "
            // prefix removed.
            String[] premiosArray = allPremios.split("\n");

            // Adicionando as linhas iniciais com a String de cada Premio
            activity.addPremiosFromArray(premiosArray, dialogLayout, etPremioRifa, containerLayout, rlRifaPremio);
        }

        // Cleared after the rows are added. addPremioRow copies this field's text into a row whose
        // description is empty.
        etPremioRifa.setText("");

        etValorRifa.setText(rifa != null ? rifa.valorNumero() : "");

        tvDeteSelect.setText(rifa != null ? rifa.dataRifa : activity.dateText);

        // In create mode the date is today, so the text is "É hoje!".
        tvTemRestantesCriarRifa.setText(rifa != null ? (formatDaysRemaining(rifa.diasRestantes)) : "É hoje!");


        tvChavePix.setText(rifa != null ? rifa.chavePix : "");
        // The "no PIX" box follows the stored key: an empty key checks it and hides the key field.
        semPix.setChecked(tvChavePix.getText().toString().equalsIgnoreCase(""));

        tvChavePix.setVisibility(semPix.isChecked() ? View.GONE : View.VISIBLE);

        if (rifa != null) {

            // lastActiveNumber and lastNumber bound the slider. For example, 40 and 100 give a
            // range of 40 to 100 with the thumb at 100, and maxGrids becomes 100.
            int initialGrideNumero = activity.gridDatabase.lastActiveNumber(rifa.id);
            int finalGridNumero = activity.gridDatabase.lastNumber(rifa.id);

            activity.maxGrids = finalGridNumero;

            if (initialGrideNumero != finalGridNumero) {
                tvInicioGrids.setText("" + initialGrideNumero);
                tvFinalGrids.setText("" + activity.maxGrids);

                rsMaxgrids.setValues((float) initialGrideNumero);

                rsMaxgrids.setValueFrom((float) initialGrideNumero);
                rsMaxgrids.setValueTo((float) activity.maxGrids);

                rsMaxgrids.setValues((float) activity.maxGrids);

                rsMaxgrids.addOnChangeListener(new RangeSliderListener(activity));

                diminuir.setVisibility(View.VISIBLE);
            } else {

                // When both numbers are equal the quantity can only grow, so "diminuir" is hidden
                // and "aumentar" is checked.
                diminuir.setVisibility(View.GONE);

                aumentar.setChecked(true);

                llQtdGrids.setVisibility(View.GONE);
            }

            etQtdRifa.setText("" + rifa.qtdNumeros);

        }

        // The date listener updates both the date text and the remaining-days text from one pick.
        DateSetListener dateSetListener = new DateSetListener(
                activity,
                tvDeteSelect,
                tvTemRestantesCriarRifa
        );

        datepickerLayout.setOnClickListener(
                new DatePickerClickListener(
                        activity,
                        dateSetListener
                )
        );
        // The dialog is created before the OK listener because that listener needs it. The
        // transparent window lets the custom layout's own background show.
        androidx.appcompat.app.AlertDialog dialog = rifaBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        (dialogLayout.findViewById(R.id.okRifa)).setOnClickListener(
                new RifaFormSubmitListener(
                        activity,
                        semPix,
                        tvChavePix,
                        etDescRifa,
                        etPremioRifa,
                        dialogLayout,
                        containerLayout,
                        rlRifaPremio,
                        etQtdRifa,
                        tvDeteSelect,
                        etValorRifa,
                        rifa,
                        tvTemaSelecionado,
                        diminuir,
                        normal,
                        exibir2d,
                        exibir3d,
                        exibir4d,
                        comeca0,
                        dialog
                )
        );

        (dialogLayout.findViewById(R.id.sairRifa)).setOnClickListener(new DismissDialogClickListener(activity, dialog));

        // Neither back nor an outside tap closes the form. Only the exit button or the submit
        // listener can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // Closes the progress dialog that the add button opened, once the form is on screen.
        activity.appUtils.dismissProgressDialog();
    }

    /**
     * Writes the edited fields of an existing rifa by its id, reloads the list, stores the display
     * mode and uploads. When "diminuir" is unchecked, qtdNumeros must be integer text, because
     * Integer.parseInt throws on anything else.
     */
    public static void updateRifa(BeltaviaActivity activity, String descricao, String premio, String valorNumero,
                                  String dataRifa, String chavePix, RadioButton diminuir, String qtdNumeros,
                                  RadioButton normal, RadioButton exibir2d, RadioButton exibir3d,
                                  RadioButton exibir4d, Raffle rifa, int idTema) {
        ContentValues values = new ContentValues();
        values.put("id", rifa.id);
        values.put("descricao", descricao);
        values.put("premio", premio);
        values.put("valor_numero", valorNumero);
        values.put("data_rifa", dataRifa);
        values.put("chave_pix", chavePix);
        // With "diminuir" checked, the quantity is maxGrids, plus one when the rifa has a zero
        // number. For example, maxGrids 99 with a zero gives 100, and without a zero gives 99.
        values.put("qtd_grid_numeros", Integer.valueOf(diminuir.isChecked()
                ? (activity.gridDatabase.hasZeroNumber(rifa.id) ? activity.maxGrids + 1 : activity.maxGrids)
                : Integer.parseInt(qtdNumeros)));
        // An idTema of -1 is stored as theme 1.
        values.put("id_tema", Integer.valueOf(idTema != -1 ? idTema : 1));

        // Valores ligados como parâmetros da consulta
        activity.beltaviaDatabase.db.execSQL(
                "UPDATE beltavia SET descricao = ?,premio = ?,valor_numero = ?,qtd_grid_numeros = ?,data_rifa = ?,chave_pix = ?,id_tema = ? WHERE id = ?",
                new Object[]{
                        values.get("descricao"),
                        values.get("premio"),
                        values.get("valor_numero"),
                        values.get("qtd_grid_numeros"),
                        values.get("data_rifa"),
                        values.get("chave_pix"),
                        values.get("id_tema"),
                        values.get("id")
                });

        // The reload comes before the upload. Since uploadToDrive runs backupLocally again, a
        // non-empty list is copied locally twice.
        activity.refreshBeltavia(false);

        // The display mode is kept in preferences keyed by the rifa id, not in the beltavia table.
        String idRifa = String.valueOf(rifa.id);
        if (normal.isChecked()) {
            activity.prefsHelper.putString(idRifa, "0");
        } else if (exibir2d.isChecked()) {
            activity.prefsHelper.putString(idRifa, "00");
        } else if (exibir3d.isChecked()) {
            activity.prefsHelper.putString(idRifa, "000");
        } else if (exibir4d.isChecked()) {
            activity.prefsHelper.putString(idRifa, "0000");
        }

        activity.uploadToDrive();
    }

    /**
     * Sets the quantity field's hint, error text and maximum digit count for the chosen theme.
     * Number rifas get a fixed limit of five digits. Theme rifas are limited by their theme's item
     * count, written with '.' grouping.
     */
    public static void applyThemeLimit(BeltaviaActivity activity, EditText etQtdRifa, int tema, TextInputLayout tilMaxGrids) {
        int length;
        String hint;

        // Tema 0 and 1 use numbers. Theme-based beltavia start at tema 2, which maps to getThemes()
        // index 0.
        if (tema != 0 && tema != 1) {
            int size = activity.themeRepository.getThemes().get(tema - 2).items.size();

            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator('.');
            // For example, 1500 items format as "1.500".
            String valorFormatado = new DecimalFormat("#,###", symbols).format(size);

            tilMaxGrids.setError("Limite de até " + valorFormatado + " " + activity.rifaLabel);

            // The digit count ignores the grouping dot, so "1.500" gives a length of 4 and the
            // field accepts at most four digits.
            length = String.valueOf(valorFormatado.replace(".", "")).length();
            hint = "Quantidade de " + activity.rifaLabel;
        } else {
            tilMaxGrids.setError("Limite de até 10.000 Números");

            length = 5;
            hint = "Quantidade de Números";
        }

        etQtdRifa.setHint(hint);
        // The on-screen counter and the LengthFilter share the same length, so the counter's
        // maximum is the real typing limit.
        tilMaxGrids.setCounterEnabled(true);
        etQtdRifa.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        tilMaxGrids.setCounterMaxLength(length);
    }

    /**
     * Negative days, meaning a date already past, fall through to the empty string.
     */
    public static String formatDaysRemaining(int days) {
        if (days == 0) {
            return "É hoje!";
        } else if (days == 1) {
            return "Vai ser amanhã!";
        } else if (days > 1) {
            return "Faltam " + days + " dias...";
        }

        return "";
    }

    @Override
    public final void handleSignInError(ApiException e) {
        // A cancelled sign-in stays silent. Any other status code is shown with the exception
        // text.
        if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            appUtils.showMessage("Erro inesperado: " + e);
        }
    }

    @Override
    public final void connectDrive(Drive driveClient, String displayName, String email, Uri photo) {
        // Stores the Drive helper that BeltaviaActivity$DriveCheckThread later uses for its file
        // listing.
        this.driveClient = driveClient;

        gmailAddress = email;
        userNameText.setText(displayName);
        userEmailText.setText(gmailAddress);

        // The same photo loads into both header images, with R.drawable.beltavia as the placeholder.
        Glide.with(this).load(photo).placeholder(R.drawable.beltavia).into(userImage);

        Glide.with(this).load(photo).placeholder(R.drawable.beltavia).into(userTopImage);

        // Every Drive upload and download needs this manager, so the Drive buttons report an error
        // until this line has run.
        driveBackupManager = new DriveBackupManager(driveClient, this);

        // A null display name becomes "", which hides the updates row.
        updateUserHeader(displayName == null ? "" : displayName);

        // The last saved and downloaded texts are kept per account, under "Salvar " and "Baixar "
        // followed by the address.
        String savedKey = "Salvar " + gmailAddress;
        String downloadedKey = "Baixar " + gmailAddress;

        savedDriveText.setText(prefsHelper.getStringWithDefault(savedKey, ""));
        downloadedDriveText.setText(prefsHelper.getStringWithDefault(downloadedKey, ""));

        if (pendingSync) {
            uploadToDrive();
        }
    }

    /**
     * An empty name hides the updates row and its divider, and shows "Olá ;)". The login button
     * image is R.drawable.fora while an account is signed in and R.drawable.google otherwise.
     */
    public final void updateUserHeader(String displayName) {
        updatesLayout.setVisibility(displayName.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
        updatesDivider.setVisibility(displayName.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
        userNameText.setText((!displayName.equalsIgnoreCase(""))
                ? ("Olá, " + displayName)
                : "Olá ;)");
        googleLoginButton.setImageResource(GoogleSignIn.getLastSignedInAccount(this) != null ? R.drawable.fora : R.drawable.google);
    }

    public final void addPremiosFromArray(String[] premiosArray, View dialogLayout, EditText etPremioRifa, LinearLayout containerLayout, RelativeLayout rlRifaPremio) {
        for (String premio : premiosArray) {

            // Each replace removes every occurrence, even inside the text. For example, "2º:
            // Bicicleta" becomes "Bicicleta". Only the prefixes 1º to 5º are removed.
            premio = premio.replace("1º: ", "");
            premio = premio.replace("2º: ", "");
            premio = premio.replace("3º: ", "");
            premio = premio.replace("4º: ", "");
            premio = premio.replace("5º: ", "");

            addPremioRow(premio, dialogLayout, etPremioRifa, containerLayout, rlRifaPremio);
        }
    }

    /**
     * Inflates one removable prize row, appends it to the container and renumbers all rows. The
     * container's child count is what updatePremioHints uses to enforce the limit of five rows.
     */
    public final void addPremioRow(String descricao, View dialogLayout, EditText etPremioRifa, LinearLayout containerLayout, RelativeLayout rlRifaPremio) {

        View rowView = LayoutInflater.from(dialogLayout.getContext()).inflate(R.layout.row, null);

        EditText editTextRow = rowView.findViewById(R.id.editTextRow);
        // An empty description takes the text typed in the main prize field. This is how rows from
        // the add button are filled, and it also applies to an empty stored line.
        editTextRow.setText(descricao.equalsIgnoreCase("") ? etPremioRifa.getText().toString() : descricao);

        ImageButton removeRowButton = rowView.findViewById(R.id.removeRow);
        removeRowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayout) rowView.getParent()).removeView(rowView);

                updatePremioHints(containerLayout, etPremioRifa, rlRifaPremio);
            }
        });

        // Adiciona a nova linha ao container
        containerLayout.addView(rowView);

        // The main field is cleared after each row, so the next prize starts empty.
        etPremioRifa.setText("");

        updatePremioHints(containerLayout, etPremioRifa, rlRifaPremio);
    }

    /**
     * Recomputes the hint and the visibility of the prize input from the row count, relabels every
     * row, and returns the prizes as "Nº: text" strings in row order.
     */
    public static ArrayList updatePremioHints(LinearLayout containerLayout, EditText etPremioRifa, RelativeLayout rlRifaPremio) {

        ArrayList<String> premios = new ArrayList<>();

        premios.clear();

        int qtd = containerLayout.getChildCount();

        // For example, 0 rows give "Adicione o 1º prêmio", 2 rows give "Disponíveis 3/5 ( Opcional
        // )" and 4 rows give "Disponível 1/5 ( Opcional )".
        etPremioRifa.setHint((qtd == 0) ? "Adicione o 1º prêmio" : (((5 - qtd) == 1) ? "Disponível " : "Disponíveis ") + (5 - qtd) + "/5 ( Opcional )");

        // At five rows the input row is hidden, so no sixth prize can be added.
        rlRifaPremio.setVisibility((qtd < 5 ? View.VISIBLE : View.GONE));

        for (int i = 0; i < qtd; i++) {

            View view = containerLayout.getChildAt(i);

            TextView identificador = view.findViewById(R.id.identificadorPremio);

            EditText rifaPremio = view.findViewById(R.id.editTextRow);

            String premio = rifaPremio.getText().toString();

            // Numbering follows the current order, so removing the first of three rows turns the
            // old 2º and 3º into 1º and 2º.
            premios.add(((i + 1) + "º" + ": " + premio));

            identificador.setText((i + 1) + "º" + ": ");
        }

        return premios;
    }

    /**
     * Decodes the image, shows it on rifaAlterar at once and starts RifaPhotoUploadTask for that
     * rifa's id and description. A decode failure leaves photo null, and the null is still stored
     * and passed to the task.
     */
    public final void loadImageFromUri(Uri photoUri) {
        Bitmap photo;
        try {
            photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
        } catch (IOException e) {
            e.printStackTrace();
            photo = null;
        }
        rifaAlterar.photo = photo;
        // The whole adapter is refreshed, since the position of rifaAlterar is not known here.
        beltaviaAdapter.notifyDataSetChanged();

        new RifaPhotoUploadTask(
                this,
                photo,
                rifaAlterar.id,
                rifaAlterar.descricao,
                this,
                null
        ).execute();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 122 reads cameraUri rather than the returned intent.
        if (requestCode == 122 && resultCode == RESULT_OK) {
            loadImageFromUri(cameraUri);
        }
    }

    /**
     * Starts a fresh instance first and then finishes this one, so every field and listener is
     * rebuilt from onCreate.
     */
    public final void restartActivity() {
        startActivity(new Intent(getApplicationContext(), BeltaviaActivity.class));
        finish();
    }

    /**
     * Reloads every raffle from the database into the shared list, with a new adapter each time. A
     * non-empty result is also copied to the local backup. An empty result shows the empty-list
     * hint and, when restoreIfEmpty is true, tries the automatic backup. Any exception restarts
     * the activity.
     */
    public final void refreshBeltavia(boolean restoreIfEmpty) {

        try {
            beltavia.clear();
            beltavia.addAll(beltaviaDatabase.getAllRaffles());
            beltaviaAdapter = new RifaAdapter(beltavia, this, this);
            beltaviaList.setAdapter(beltaviaAdapter);
            int beltaviaMax = beltavia.size();

            if (beltaviaAdapter.getItemCount() > 0) {
                // Each reload with data overwrites the automatic backup, so the backup follows the
                // latest database state.
                backupLocally();
                rifaCountLayout.setVisibility(View.GONE);
            } else {
                rifaCountLayout.setVisibility(View.VISIBLE);

                // An empty list with restoreIfEmpty true tries to restore the automatic backup.
                if (restoreIfEmpty) {

                    loadBeltaviaFromDb();
                }
            }
            beltaviaCountText.setText(beltaviaMax + (beltaviaMax == 1 ? " Rifa" : " Beltavia"));
        } catch (Exception ignore) {
            restartActivity();
        }
    }

    /**
     * Does nothing unless restoreAutoBackup reports success. After a restore it reloads the list
     * just like refreshBeltavia, but without copying the backup again. An exception restarts the
     * activity.
     */
    public final void loadBeltaviaFromDb() {
        try {

            if (!appUtils.restoreAutoBackup()) {
                return;
            }

            beltavia.clear();
            beltavia.addAll(beltaviaDatabase.getAllRaffles());
            beltaviaAdapter = new RifaAdapter(beltavia, this, this);
            beltaviaList.setAdapter(beltaviaAdapter);
            if (beltaviaAdapter.getItemCount() > 0) {
                rifaCountLayout.setVisibility(View.GONE);
            } else {
                rifaCountLayout.setVisibility(View.VISIBLE);
            }
            int beltaviaMax = beltavia.size();
            beltaviaCountText.setText(beltaviaMax + (beltaviaMax == 1 ? " Rifa" : " Beltavia"));
        } catch (Exception ignore) {
            restartActivity();
        }
    }

    /**
     * Offline calls change nothing. Online, the state is stored as 1 or 0 under the product id.
     * For the Drive product, the buttons and the subscription views then follow
     * isMonthDriveEnabled.
     */
    public final void updateSubscriptionUi(String sku, boolean subscriptionBoolean) {

        if (appUtils.isNetworkConnected()) {
            prefsHelper.putInt(sku, subscriptionBoolean ? 1 : 0);
            if (sku.equalsIgnoreCase("month_drive_beltavia")) {

                if (subscriptionBoolean) {

                    // A true result writes the flag again under the Drive key, so the
                    // isMonthDriveEnabled check below sees the purchase.
                    prefsHelper.putInt("month_drive_beltavia", 1);

                    subscriptionButton.setVisibility(View.VISIBLE);
                    subscriptionLayout.setVisibility(View.GONE);

                    uploadDriveButton.setEnabled(true);
                    downloadDriveButton.setEnabled(true);
                }

                if (appUtils.isMonthDriveEnabled()) {
                    subscriptionButton.setVisibility(View.VISIBLE);
                    subscriptionLayout.setVisibility(View.GONE);

                    uploadDriveButton.setEnabled(true);
                    downloadDriveButton.setEnabled(true);

                } else {

                    // Without the plan, both Drive buttons are disabled and the subscription offer
                    // is shown instead of the manage button.
                    subscriptionButton.setVisibility(View.GONE);
                    subscriptionLayout.setVisibility(View.VISIBLE);

                    uploadDriveButton.setEnabled(false);
                    downloadDriveButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    public final void onSkuDetailsLoaded(SkuDetails skuDetails) {
        // The billing callback hands its work to the main thread, because the runnable touches
        // views.
        runOnUiThread(new BillingTaskRunnable(this, 0, skuDetails));
    }

    /**
     * Opens a bottom sheet where the user edits the three status colours. The restore button
     * writes the default colours into the COR_ preferences and redraws the list.
     */
    public void seletorCores(View view) {
        BottomSheetDialog seletorCoresCard = new BottomSheetDialog(this);
        // The sheet layout is inflated with an activity view as its parent.
        View sheetView = LayoutInflater.from(BeltaviaActivity.this).inflate(R.layout.bottom_sheet_status, (LinearLayout) findViewById(R.id.bsTipoStatus));

        sheetBannerAd = (AdView) sheetView.findViewById(R.id.avActionOpcoesStatus);
        sheetBannerAd.setVisibility((!appUtils.isWeeklyAdsRemoved()) ? View.VISIBLE : View.GONE);
        if (!appUtils.isWeeklyAdsRemoved()) {
            sheetBannerAd.loadAd(adRequest);
        }

        // The list is cleared first, so reopening the sheet does not duplicate the three entries.
        statusColors.clear();
        statusColors.add(new ColorOption("Disponível", getResources().getColor(R.color.disponivel)));
        statusColors.add(new ColorOption("Reservado", getResources().getColor(R.color.reservado)));
        statusColors.add(new ColorOption("Pago", getResources().getColor(R.color.pago)));

        RecyclerView recyclerView = (RecyclerView) sheetView.findViewById(R.id.rvTipoStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(BeltaviaActivity.this, LinearLayoutManager.HORIZONTAL, false));
        corAdapter = new ColorAdapter(this, statusColors);
        recyclerView.setAdapter(corAdapter);

        sheetView.findViewById(R.id.btnRestaurarCores).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsHelper.putInt("COR_DISPONIVEL", getResources().getColor(R.color.disponivel));
                prefsHelper.putInt("COR_RESERVADO", getResources().getColor(R.color.reservado));
                prefsHelper.putInt("COR_PAGO", getResources().getColor(R.color.pago));
                // The adapter is notified after the preferences change, so its rows redraw with
                // the stored defaults.
                corAdapter.notifyDataSetChanged();
                appUtils.showMessage("Restauradas com sucesso!");

                // The reset interstitial is shown only when ads are on and an ad has been stored
                // in interstitialAdReset.
                if (!appUtils.isWeeklyAdsRemoved()) {
                    InterstitialAd resetAd = interstitialAdReset;
                    if (resetAd != null) {
                        resetAd.show(BeltaviaActivity.this);
                    }
                }
            }
        });

        seletorCoresCard.setContentView(sheetView);
        seletorCoresCard.show();
    }

    @Override
    public final void onRifaSync(String action, boolean newState) {
        // Both rifa callbacks move their work to the main thread through a runnable object that
        // carries the action and the state.
        runOnUiThread(new RifaSyncRunnable(this, action, newState));
    }

    @Override
    public final void onRifaRefresh(String action, boolean newState) {
        runOnUiThread(new RifaRefreshRunnable(this, action, newState));
    }

    @Override
    public final void onPurchaseStatus(String sku, boolean owned) {
        // Purchase status reuses the rifa sync path, with the product id as the action.
        onRifaSync(sku, owned);
    }

    @Override
    public final void onPurchaseAcknowledged(String sku, boolean ok) {
        // Acknowledgement reuses the refresh path in the same way.
        onRifaRefresh(sku, ok);
    }

    /**
     * RifaGridCreateTask reports the new numbers in grid_numeros: the change is backed up.
     */
    public final void onNumbersCreated() {
        onBeltaviaChanged(false);
    }

    /**
     * Drive refused the upload's token: sign in again, and upload once Drive is connected.
     */
    public final void onDriveAuthFailed() {
        pendingSync = true;
        startSignIn();
    }

    /**
     * Runs off the main thread because both Drive calls are blocking network requests. It stores
     * the current change token for the signed-in account.
     */
    public static final class DriveCheckThread extends Thread {

        public final BeltaviaActivity activity;

        public DriveCheckThread(BeltaviaActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // It does nothing without an address, a network or the monthly plan, so the stored
            // token then stays as it was.
            if (!activity.gmailAddress.equalsIgnoreCase("")
                    && activity.appUtils.isNetworkConnected()
                    && activity.appUtils.isMonthDriveEnabled()) {
                String keyFlag = "driveFoiAlterado " + activity.gmailAddress;
                String newToken;
                FileList fileList = null;
                try {
                    Drive drive = activity.driveClient;
                    fileList = drive.files().list().execute();
                    // The change token, the kind of value that DriveBackupManager.checkDriveChanged
                    // compares: a resume after this upload sees no change.
                    newToken = drive.changes().getStartPageToken().execute().getStartPageToken();
                } catch (IOException e) {
                    // If the listing succeeded but the token call failed, fileList is set and ""
                    // is stored. If the listing itself failed, "" is stored by the else branch.
                    // Either way, any failure leaves an empty token.
                    newToken = "";
                }
                PreferencesStore prefs = activity.prefsHelper;
                // The change token is saved under "driveFoiAlterado " followed by the email.
                if (fileList != null) {
                    prefs.putString(keyFlag, newToken);
                } else {
                    prefs.putString(keyFlag, "");
                }
            }
        }
    }

    /**
     * The same button signs out when an account is remembered and starts sign-in otherwise.
     */
    public static final class GoogleSignInClickListener implements View.OnClickListener {
        public final BeltaviaActivity activity;

        public GoogleSignInClickListener(BeltaviaActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            // Verifica se existe uma conta ATIVA no dispositivo
            if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
                // Usuário já logado: cria o cliente e encerra a sessão no Google
                GoogleSignInOptions options = activity.buildSignInOptions();
                // Runs when the last signed-in account is not null. Otherwise startSignIn is called.
                Task<Void> signOutTask = GoogleSignIn.getClient(activity, options).signOut();

                SignInCompleteListener completeListener = new SignInCompleteListener(this);
                signOutTask.addOnCompleteListener(completeListener);
            } else {
                // Se NÃO tem conta ativa, inicia o fluxo de LOGIN
                activity.startSignIn();
            }
        }

        /**
         * Runs when the sign-out task completes, whether it succeeded or failed.
         */
        public static final class SignInCompleteListener implements OnCompleteListener<Void> {

            public final GoogleSignInClickListener clickListener;

            public SignInCompleteListener(GoogleSignInClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public final void onComplete(Task<Void> task) {
                // Clears the header and rebuilds the activity, so every account-dependent field
                // starts over without a signed-in account.
                clickListener.activity.updateUserHeader("");
                clickListener.activity.restartActivity();
            }
        }
    }
}
