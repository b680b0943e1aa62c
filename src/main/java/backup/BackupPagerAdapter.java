/*
 * Feeds a view pager with backup pages, one per PagerItem, and turns a click on page 0 or 1 into a
 * backup or a restore of that page's app database. BackupActivity.restoreMode, read at click time,
 * picks the branch. A backup copies the database file into a Backup_MANUAL_BancoDeDados folder and
 * stores a summary in preferences that becomes the page description. A restore on Android 10 and
 * later hands the choice to the activity's document picker. Older versions scan external storage,
 * list the matches in a dialog, and pass the choice through RestoreDialogListener and then
 * RestoreConfirmListener, which share this adapter's helper and items.
 */
package backup;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.backup.BackupActivity;

import app.dialog.MessageDialog;

import app.pager.PagerItemAdapter;

import app.backup.BackupHelper;
import app.backup.PreferencesStore;

import ui.PagerItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class BackupPagerAdapter extends PagerItemAdapter {

    /**
     * Supplies the storage paths, timestamps and preferences used on click, and
     * RestoreConfirmListener also reads it to run the restore.
     */
    public final BackupHelper helper;
    public final Context context;
    /**
     * Cast to BackupActivity when a restore starts on Android 10 or later, so on that path it must
     * be that activity.
     */
    public final PagerCallback activityCallback;
    /**
     * Page order matters: indexes 0 and 1 choose the database, and RestoreDialogListener reads
     * titles from this list.
     */
    public final List<PagerItem> items;


    public BackupPagerAdapter(List<PagerItem> itemList, Context context, final PagerCallback activityCallback) {
        this.items = itemList;
        this.context = context;
        this.helper = new BackupHelper(context);
        this.activityCallback = activityCallback;

        context.getSharedPreferences("configGerais", Context.MODE_PRIVATE).edit();
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, Object object) {
        // The page object is the view that instantiateItem added, so it can be removed directly.
        viewGroup.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so comparing view and
        // object is the whole test.
        return view.equals(o);
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, final int position) {
        // Inflated without attaching so that it is added once, at the end of this method.
        View pageView = LayoutInflater.from(context).inflate(R.layout.itembackup, viewGroup, false);

        final ImageView img = pageView.findViewById(R.id.image);
        final TextView txt_titulo = pageView.findViewById(R.id.tituloBackupRest);
        final TextView txt_desc = pageView.findViewById(R.id.descBackRest);

        img.setImageResource(items.get(position).imageResId);
        txt_titulo.setText(items.get(position).title);
        txt_desc.setText(items.get(position).description);


        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only pages 0 and 1 set these; any other page leaves both empty.
                String backupIdentifier = "";
                String nomeDoBanco = "";


                if (position == 0) {
                    // Page 0 names its file SortearNomes_<stamp>_.db, using the FALSE form of
                    // formatTimestamp, and backs up sorteioDeNomesDB; the TRUE form is used for
                    // the times in messages and restores.
                    backupIdentifier = BackupHelper.formatTimestamp(Boolean.FALSE);
                    backupIdentifier = "SortearNomes_" + backupIdentifier + "_.db";
                    nomeDoBanco = "sorteioDeNomesDB";
                } else if (position == 1) {
                    backupIdentifier = BackupHelper.formatTimestamp(Boolean.FALSE);
                    backupIdentifier = "SortearBeltavia_" + backupIdentifier + "_.db";
                    nomeDoBanco = "sorteador_pro";
                }

                // Full pre-Android 10 target path: the app storage path, then the manual backup
                // folder, then the file name; only the older copy branch writes to it.
                StringBuilder sb = new StringBuilder();
                String caminho_backup = helper.getAppStoragePath();
                sb.append(caminho_backup);
                sb.append("Backup_MANUAL_BancoDeDados/");
                sb.append(backupIdentifier);
                String dbFilePath = sb.toString();

                // Read from the static flag at click time, so a change to the flag after the page
                // is built still takes effect.
                boolean restoreMode = BackupActivity.restoreMode;
                String timestamp;

                if (restoreMode) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        timestamp = BackupHelper.formatTimestamp(Boolean.TRUE);

                        // Stores the database name, page index, status view and timestamp on the
                        // activity before the picker opens, since the launch itself carries none
                        // of them.
                        BackupActivity backupActivity = (BackupActivity) activityCallback;

                        backupActivity.databaseName = nomeDoBanco;
                        backupActivity.selectedIndex = position;
                        backupActivity.selectedView = txt_desc;
                        backupActivity.timestamp = timestamp;

                        // Lets the user choose any openable file, whatever its MIME type.
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("*/*");

                        backupActivity.filePicker.launch(intent);
                    } else {
                        // Below Android 10 the whole external storage root is searched, with this
                        // page's index passed along.
                        File storageRoot = new File("" + Environment.getExternalStorageDirectory());
                        ArrayList localFilesList = BackupHelper.findDatabaseFiles(storageRoot, position);

                        // The title's grammar follows the count: 1 gives "1 Backup compatível
                        // encontrado:", and 3 gives "3 Backups compatíveis encontrados:".
                        String sufixo = localFilesList.size() == 1 ? " Backup compatível encontrado:" : " Backups compatíveis encontrados:";
                        String titulo = localFilesList.size() + sufixo;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);


                        // Two parallel adapters: entriesAdapter holds the entries and
                        // labelsAdapter the shown text. A list index therefore selects the
                        // same file in both.
                        final ArrayAdapter<BackupEntry> entriesAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
                        final ArrayAdapter<CharSequence> labelsAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);


                        // Numbers the labels from 1, so the second file shows as "2º Backup:"
                        // followed by its date and name, each on its own line.
                        int counter = 1;
                        for (File backup_atual : (ArrayList<File>) localFilesList) {
                            entriesAdapter.add(new BackupEntry(backup_atual.getName(), backup_atual.getPath()));

                            StringBuilder option = new StringBuilder();
                            String numero = "" + counter;
                            option.append("\n").append(numero).append("º Backup:");
                            option.append("\n").append("Data: ");
                            counter += 1;


                            // The creation time needs the java.nio.file API of Android 8.0 (API
                            // 26); on older versions no date is read, and any failure ends in the
                            // catch with backup_date null.
                            String backup_date;
                            try {
                                int sdk = Build.VERSION.SDK_INT;

                                Path backup_path;
                                if (sdk >= Build.VERSION_CODES.O) {
                                    backup_path = backup_atual.toPath();
                                } else {
                                    backup_path = null;
                                }

                                BasicFileAttributes backup_metadata;
                                if (sdk >= Build.VERSION_CODES.O) {
                                    backup_metadata = Files.readAttributes(backup_path, BasicFileAttributes.class);
                                } else {
                                    backup_metadata = null;
                                }

                                FileTime creationDate = sdk >= Build.VERSION_CODES.O ? backup_metadata.creationTime() : null;
                                Date objectDate = sdk >= Build.VERSION_CODES.O ? new Date(creationDate.toMillis()) : null;


                                // Day first, then a 24-hour clock with seconds.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                                backup_date = dateFormat.format(objectDate);
                            } catch (Exception e) {
                                e.printStackTrace();
                                backup_date = null;
                            }

                            option.append(backup_date);
                            option.append("\n").append("Nome: ").append(backup_atual.getName());
                            option.append("\n");
                            labelsAdapter.add(option.toString());
                        }

                        // An empty search shows an error message instead of an empty chooser.
                        if (labelsAdapter.getCount() != 0) {
                            alertDialog.setTitle(titulo);
                            DismissDialogListener cancelListener = new DismissDialogListener();
                            alertDialog.setNegativeButton("Cancelar", cancelListener);
                            // nomeDoBanco is passed as the database name and txt_desc as the
                            // view that receives the status text.
                            RestoreDialogListener restoreListener = new RestoreDialogListener(BackupPagerAdapter.this, items, position, entriesAdapter, nomeDoBanco, txt_desc);
                            // A tap on a row calls restoreListener with that row's index as which.
                            alertDialog.setAdapter(labelsAdapter, restoreListener);
                            alertDialog.create().show();
                        } else {
                            new MessageDialog(1, R.style.erro, context, "Backups não encontrados!\n( Adicione os backups gerados no caminho ''" + "local" + "'' )").show();
                        }
                    }
                } else {
                    // Backup path: the app database named by nomeDoBanco is copied into the
                    // manual-backup folder.
                    timestamp = BackupHelper.formatTimestamp(Boolean.TRUE);
                    // From here on this local context shadows the adapter's field; it is the
                    // helper's context.
                    Context context = helper.context;
                    // The source is the live database file for this page's database name.
                    String absolutePath = context.getDatabasePath(nomeDoBanco).toString();

                    try {
                        File source = new File(absolutePath);
                        // The input is opened first and closed in the outer finally, so it is
                        // released even if the output cannot be opened.
                        InputStream input = new FileInputStream(source);
                        try {
                            OutputStream output;

                            // Android 10 and later write through MediaStore. A new Files entry,
                            // named after the backup and placed under the documents path plus the
                            // backup folder, gives the Uri whose stream is opened.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("_display_name", backupIdentifier);
                                String documentsPath = helper.getDocumentsPath(false);
                                contentValues.put("relative_path", documentsPath + "Backup_MANUAL_BancoDeDados/");
                                Uri filePath = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);

                                output = context.getContentResolver().openOutputStream(filePath);
                            } else {
                                // Older versions write straight to dbFilePath, after
                                // createDirectories prepares it.
                                output = new FileOutputStream(BackupHelper.createDirectories(dbFilePath).getAbsolutePath());
                            }

                            try {
                                // Copies in 1024-byte chunks until read returns zero or -1; a
                                // 2500-byte database takes writes of 1024, 1024 and 452 bytes.
                                byte[] buffer = new byte[1024];
                                int length = 0;
                                while (true) {
                                    int bytesRead = input.read(buffer);
                                    length = bytesRead;

                                    if (bytesRead <= 0) {
                                        break;
                                    }
                                    output.write(buffer, 0, length);
                                }
                                output.flush();
                            } finally {
                                output.close();
                            }
                        } finally {
                            input.close();
                        }


                        // This summary is stored per page, under BBNomes for page 0 and BBBeltavia
                        // for page 1, and is then shown as the page description.
                        String mensagem = "Backup criado!\n" + "Nome: " + backupIdentifier + "\n" + "Data e hora: " + timestamp + "\n";

                        PreferencesStore sharedPreferenceManager = helper.preferences;


                        if (position == 0) {
                            if (!BackupActivity.restoreMode) {
                                sharedPreferenceManager.putString("BBNomes", mensagem);
                                String backupInfo = sharedPreferenceManager.getString("BBNomes");
                                txt_desc.setText(backupInfo);
                            }
                        } else if (position == 1) {
                            if (!BackupActivity.restoreMode) {
                                sharedPreferenceManager.putString("BBBeltavia", mensagem);
                                String backupInfo = sharedPreferenceManager.getString("BBBeltavia");
                                txt_desc.setText(backupInfo);
                            }
                        }
                        // Shown only after both the copy and the summary succeed.
                        new MessageDialog(0, R.style.sucess, context, "Backup criado!").show();
                    } catch (Exception e) {
                        // Any failure lands here. If the source database file does not exist, the
                        // message says there is no data yet; otherwise it says the backup failed.
                        new MessageDialog(1, R.style.erro, context, new File(absolutePath).exists() ? "Não foi possível criar o backup!" : "Sem dados no momento para fazer o backup!").show();
                    }

                }


            }
        });


        // Inserted at index 0 of the pager's container, and the same view is returned as this
        // page's key.
        viewGroup.addView(pageView, 0);


        return pageView;
    }

}
