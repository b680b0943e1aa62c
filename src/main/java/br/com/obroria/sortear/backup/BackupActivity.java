/*
 * Runs a screen that switches between backing up and restoring two data sets, each shown as one
 * page of a ViewPager whose subtitles come from the "configGerais" preferences. On create it asks
 * for storage or media-image permissions depending on API level, ties the switch and the two
 * labels to the mode, and loads banner and interstitial ads unless BackupHelper reports weekly ad
 * removal. The filePicker launcher copies a picked document into the app data directory, rejects
 * names not ending in ".db", and asks for confirmation using the selected page's title. Confirming
 * hands the copy path and the display name to BackupHelper.restoreBackup through
 * RestoreConfirmListener.
 */
package br.com.obroria.sortear.backup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ui.PagerItem;
import ui.AppRater;

import backup.AdLoadCallback;
import backup.BackupPagerAdapter;
import backup.FinishActivityListener;
import backup.PagerCallback;

import app.backup.BackupHelper;
import app.adapter.CancelDialogListener;
import app.backup.OpenFileExplorerListener;
import app.backup.PermissionHelper;
import app.dialog.MessageDialog;
import app.backup.PreferencesStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BackupActivity extends AppCompatActivity implements PagerCallback {

    //Ads
    public static InterstitialAd interstitialAd;

    public TextView pathText;
    public Switch restoreSwitch;
    public LinearLayout tutorialLayout;
    public TextView backupText;
    public TextView restoreText;
    public ViewPager viewPager;
    public BackupPagerAdapter pagerAdapter;
    /**
     * Static, reset to false on every onCreate and then kept equal to the switch state by its
     * listener, so other code can read the mode without an instance.
     */
    public static boolean restoreMode;
    public PreferencesStore prefs;
    /**
     * Raw list holding PagerItem objects; reads cast each element back to PagerItem, and
     * updateItems replaces the list on every call.
     */
    public ArrayList pagerItems;
    public AdView adView;

    //Permissoes
    public final String[] storagePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Requested on API 33 and up, replacing the storage pair.
     */
    public final String[] mediaPermissions = {
        Manifest.permission.READ_MEDIA_IMAGES
    };

    public AdRequest adRequest;
    public FloatingActionButton folderButton;
    public BackupHelper helper;
    /**
     * These four fields are read by RestoreConfirmListener at confirmation time; selectedIndex
     * also picks the page whose title appears in the confirmation message, with 0 meaning the
     * first page built in updateItems.
     */
    public String databaseName = "";
    public String timestamp = "";
    public int selectedIndex = 0;
    public TextView selectedView = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(br.com.obroria.sortear.R.layout.activity_backup);

        // For example, on API 33 only READ_MEDIA_IMAGES is asked for, while on API 30 both
        // external-storage permissions are. Any denial reported to onRequestPermissionsResult ends
        // in a blocking dialog.
        PermissionHelper.requestMissingPermissions(this,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mediaPermissions : storagePermissions
        );

        tutorialLayout = findViewById(br.com.obroria.sortear.R.id.comoUsarBackup);

        folderButton = findViewById(br.com.obroria.sortear.R.id.btnPastaBackup);

        helper = new BackupHelper(this);

        // Holds the page subtitles: BB keys are used in backup mode and RB keys in restore mode.
        SharedPreferences sp = getSharedPreferences("configGerais", MODE_PRIVATE);
        prefs = new PreferencesStore(sp);

        pathText = findViewById(br.com.obroria.sortear.R.id.caminhoReal);

        backupText = findViewById(br.com.obroria.sortear.R.id.TVBackup);

        restoreText = findViewById(br.com.obroria.sortear.R.id.TVRestaurar);

        restoreMode = false;

        restoreSwitch = findViewById(br.com.obroria.sortear.R.id.backRestSwitch);

        // The screen starts in backup mode, so it reads the BB keys, and a missing key shows "Sem
        // backup".
        String title1 = prefs.getStringWithDefault("BBNomes", "Sem backup");
        String title2 = prefs.getStringWithDefault("BBBeltavia", "Sem backup");
        updateItems(title1, title2);

        restoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The mode is stored first, then the path text is refreshed and both pages are
                // rebuilt from the RB keys when checked or the BB keys when unchecked.
                restoreMode = isChecked;
                pathText.setText(helper.getManualBackupPath());
                updateItems(
                    isChecked ? prefs.getStringWithDefault("RBNomes", "Sem restauração") : prefs.getStringWithDefault("BBNomes", "Sem backup"),
                    isChecked ? prefs.getStringWithDefault("RBBeltavia", "Sem restauração") : prefs.getStringWithDefault("BBBeltavia", "Sem backup")
                );
                // Only on API 29 (Q) and up is the folder button hidden in restore mode; on older
                // versions it stays visible in both modes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    folderButton.setVisibility(restoreMode ? View.GONE : View.VISIBLE);
                }
            }
        });

        pathText.setText(helper.getManualBackupPath());

        // The labels work as shortcuts for the switch; CompoundButton.setChecked calls the change
        // listener only when the state actually changes, so tapping the label of the current mode
        // does nothing.
        backupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreSwitch.setChecked(false);
            }
        });

        restoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreSwitch.setChecked(true);
            }
        });

        tutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openUrl("https://youtu.be/xxxxxxxxxxx");
            }
        });

        //ANIMATION
        Animation animation = AnimationUtils.loadAnimation(
            getApplicationContext(),
            br.com.obroria.sortear.R.anim.rightview_animation
        );
        tutorialLayout.setAnimation(animation);

        AppRater.maybePrompt(this);

        adView = findViewById(br.com.obroria.sortear.R.id.adViewBackup);
        // With weekly ad removal active, the banner is hidden and no request is built, so neither
        // ad loads.
        adView.setVisibility(helper.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);

        if (!helper.isWeeklyAdsRemoved()) {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The banner and the interstitial share the same AdRequest; the load result goes to
            // AdLoadCallback.
            InterstitialAd.load(
                this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                adRequest,
                new AdLoadCallback()
            );
        }

    }

    @Override
    public final void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One non-cancelable dialog is shown for each denied entry, so two denials stack two
        // dialogs; its button goes to FinishActivityListener. With no denial, nothing happens.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permissões Negadas");
                builder.setMessage("Para utilizar o app é necessário aceitar as permissões");
                builder.setCancelable(false);
                builder.setPositiveButton("Confirmar", new FinishActivityListener(this));
                builder.create().show();
            }
        }
    }

    /**
     * Rebuilds both pages and a new adapter on every call: index 0 is the "nomes" page and index 1
     * is "Beltavia", the order that selectedIndex refers to; title1 and title2 become each page's
     * last constructor argument.
     */
    public final void updateItems(String title1, String title2) {
        // The previous list, which the old adapter was given, is emptied before a fresh list takes
        // its place.
        if (pagerItems != null) {
            pagerItems.clear();
        }
        pagerItems = new ArrayList();
        pagerItems.add(
            new PagerItem(
                br.com.obroria.sortear.R.drawable.nomes,
                (String)getText(br.com.obroria.sortear.R.string.main_sortear),
                (String)getText(br.com.obroria.sortear.R.string.main_titulo1),
                title1
            )
        );
        pagerItems.add(
            new PagerItem(
                br.com.obroria.sortear.R.drawable.beltavia,
                (String)getText(br.com.obroria.sortear.R.string.main_sortear),
                "Beltavia",
                title2
            )
        );
        pagerAdapter = new BackupPagerAdapter(pagerItems, this, this);
        viewPager = findViewById(br.com.obroria.sortear.R.id.viewPagerBackup);
        viewPager.setAdapter(pagerAdapter);
        // These values are raw pixels, not dp, so the visible inset varies with screen density.
        viewPager.setPadding(130, 0, 130, 0);
    }

    /**
     * Sends an ACTION_VIEW intent with the manual backup path as its URI and "resource/folder" as
     * its type. When no app handles it, startActivity throws ActivityNotFoundException and the
     * catch offers to download a file explorer instead. The toast appears only after startActivity
     * returns without throwing.
     */
    public void abrirFolder(View view) {
        String backup = helper.getManualBackupPath();
        Context context = helper.context;
        Context applicationContext = context.getApplicationContext();
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(backup), "resource/folder");
            context.startActivity(intent);
            Toast.makeText(applicationContext, "Abrindo pasta...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Esuper - Explorador de arquivos");
            builder.setMessage("Baixe o aplicativo ‘’Esuper’’, ele e necessário para o funcionamento desse recurso.\n\nO que esse botão faz: Abrir direto na pasta do caminho ‘’local’’ informado.");
            builder.setCancelable(false);
            builder.setNegativeButton("Cancelar", new CancelDialogListener());
            builder.setPositiveButton("Baixar", new OpenFileExplorerListener(helper));
            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns the buttons only after show(), so these calls must follow it.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed, before it reaches STARTED as registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> filePicker = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                // A cancelled pick or a result without data is ignored silently.
                if (result.getResultCode() == Activity.RESULT_OK
                    && result.getData() != null
                ) {
                    Intent data = result.getData();
                    Uri uri = data.getData();
                    BackupActivity activity = BackupActivity.this;
                    ContentResolver resolver = activity.getContentResolver();
                    String dst = null;
                    if (resolver != null) {
                        // The copy is named only by the current time in milliseconds, with no
                        // extension, for example dataDir + "/" + 1234567890123.
                        String copyPath = activity.getApplicationInfo().dataDir
                            + File.separator + System.currentTimeMillis();
                        File dstFile = new File(copyPath);
                        try {
                            InputStream is = resolver.openInputStream(uri);
                            if (is != null) {
                                OutputStream os = new FileOutputStream(dstFile);
                                try {
                                    byte[] buffer = new byte[1024];
                                    while (true) {
                                        int len = is.read(buffer);
                                        // read returns -1 at end of stream, which ends the loop.
                                        if (len <= 0) break;
                                        os.write(buffer, 0, len);
                                    }
                                } finally {
                                    // Both streams close even when write throws; that IOException
                                    // then reaches the catch, which removes the partial copy.
                                    os.close();
                                    is.close();
                                }
                                // Set only after the whole copy succeeds. If no stream opens or an
                                // IOException occurs, it stays null and the pick ends below with
                                // an error instead of reaching the restore listener.
                                dst = dstFile.getAbsolutePath();
                            }
                        } catch (IOException ioe) {
                            // the copy failed; dst stays null
                            dstFile.delete();
                        }
                    }
                    // Reached when the resolver is null, no input stream opened, or the copy
                    // threw.
                    if (dst == null) {
                        new MessageDialog(
                            1,
                            br.com.obroria.sortear.R.style.erro,
                            activity.getApplicationContext(),
                            "Não foi possível restaurar!"
                        ).show();
                        return;
                    }

                    ContentResolver nameResolver = activity.getContentResolver();
                    String name = null;
                    if (nameResolver != null) {
                        // The name comes from the picked URI's DISPLAY_NAME column, read from the
                        // first row, for example "dados.db", and not from the copy, which has no
                        // extension.
                        Cursor cursor = nameResolver.query(uri, null, null, null, null);
                        int nameIndex = cursor.getColumnIndex(
                            OpenableColumns.DISPLAY_NAME
                        );
                        cursor.moveToFirst();
                        name = cursor.getString(nameIndex);
                        cursor.close();
                    }
                    // Case-sensitive: "dados.DB" is rejected. The copy already exists in the data
                    // directory when this check runs.
                    // A rejected pick deletes it.
                    if (!name.endsWith(".db")) {
                        new File(dst).delete();
                        new MessageDialog(
                            1,
                            br.com.obroria.sortear.R.style.erro,
                            activity.getApplicationContext(),
                            "E permitido somente arquivos com a extensão (.db), Reveja o seu arquivo e tente novamente!"
                        ).show();
                        return;
                    }
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Atenção!");
                        StringBuilder stringBuilder = new StringBuilder("Se já existirem dados em ‘’");
                        // The title belongs to the page at selectedIndex; a failure here, such as
                        // an index outside the two pages, falls to the catch below.
                        stringBuilder.append(((PagerItem)activity.pagerItems.get(activity.selectedIndex)).title);
                        stringBuilder.append("’’ os mesmos serão sobrepostos, você tem certeza dessa restauração?");
                        builder.setMessage(stringBuilder.toString());
                        builder.setNegativeButton("Não",
                            new DismissDialogListener()
                        );
                        // Receives the copy's path and the picked file's original display name.
                        builder.setPositiveButton("Sim",
                            new RestoreConfirmListener(BackupActivity.this, dst, name)
                        );
                        AlertDialog dialog = builder.create();
                        // With both flags off, the dialog closes only through its two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setAllCaps(false);
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setAllCaps(false);
                    } catch (Exception e) {
                        new MessageDialog(
                            0,
                            br.com.obroria.sortear.R.style.erro,
                            activity.getApplicationContext(),
                            "Não foi possível restaurar!"
                        ).show();
                    }
                }
            }
        }
    );

}
