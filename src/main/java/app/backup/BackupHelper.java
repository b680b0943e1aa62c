/*
 * Gathers helpers for database backup and the screens around it, all bound to one Context and to a
 * PreferencesStore over the "configGerais" preferences. Backups are plain file copies.
 * restoreBackup and findDatabaseFiles first open a candidate read-only and query a table to judge
 * whether it is compatible, while restoreAutoBackup and saveAutoBackup move copies between app
 * storage and the public Documents folder. Paths depend on the API level and on the static
 * BackupActivity.restoreMode flag. Dialogs are kept in fields so that later calls and the listener
 * classes can close them. The rest are formatting, asset, QR code and intent helpers.
 */
package app.backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.backup.BackupActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import app.dialog.MessageDialog;
import r3.RankingAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public final class BackupHelper {
    /**
     * Adapter built for the winners list on each showRankingDialog call with a non-zero
     * type_query, and replaced on every such call.
     */
    public RankingAdapter rankingAdapter;
    /**
     * Set by showProgressDialog and set back to null by dismissProgressDialog.
     */
    public AlertDialog progressDialog;
    /**
     * Holds the dialog from the latest showRankingDialog call. CloseRankingListener and
     * ClearRankingListener read this field at click time instead of capturing the dialog, so they
     * act on whichever dialog it holds then.
     */
    public Dialog rankingDialog;
    /**
     * Last error dialog created; showErrorDialog checks it so a second one is not stacked while
     * this one is still showing.
     */
    public AlertDialog errorDialog;
    public final Context context;
    /**
     * Wraps the "configGerais" preferences file opened in the constructor; runSqlOnce uses a
     * separate "prefs" file instead.
     */
    public final PreferencesStore preferences;

    /**
     * True when any network entry whose type name is WIFI or MOBILE (case-insensitive) is
     * connected. Other types, such as Ethernet, are not counted, so a device connected only
     * through them returns false.
     */
    public final boolean isNetworkConnected() {
        boolean wifi = false;
        boolean dados = false;

        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] lista = cm.getAllNetworkInfo();
        for (NetworkInfo ni : lista) {

            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    wifi = true;
                }
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    dados = true;
                }
            }

        }
        if (wifi == true || dados == true) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Shows a one-button alert with the given title and message; the "Entendi" button only
     * dismisses it.
     */
    public final void showAlert(String erro_, String mensagemErro) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.context);

        alert.setTitle(erro_);
        alert.setMessage(mensagemErro);
        alert.setPositiveButton("Entendi", new AcknowledgeDialogListener());

        AlertDialog alerta = alert.create();
        alerta.show();
    }
    /**
     * The title appends ".txt" to nomeArquivo, so callers pass the name without its extension. The
     * message shows the path shortened by formatDisplayPath, which needs the app name to appear as
     * one segment of caminhoCompleto.
     */
    public final void showFileSavedDialog(Context context, String nomeArquivo, String caminhoCompleto) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Arquivo gerado ''" + nomeArquivo + ".txt''");
        builder.setMessage("Local onde foi gravado: " + formatDisplayPath(caminhoCompleto));
        builder.setPositiveButton("OK", new ConfirmDialogListener());

        Dialog alert = builder.create();
        // Touching outside does not close it; the OK button dismisses it.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
    /**
     * true gives the display pattern with slashes and colons. false gives the underscore pattern
     * used in backup file names, where a slash would create a directory. A null argument throws
     * NullPointerException when it is unboxed.
     */
    public static String formatTimestamp(java.lang.Boolean escolha) {
        Date data = Calendar.getInstance().getTime();
        if (escolha) {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(data);
        } else {
            return new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(data);
        }
    }
    public final void showMessage(String frase) {
        new MessageDialog(1, R.style.padrao, this.context, frase).show();
    }
    /**
     * Formats in Brazilian Portuguese currency style, with an R$ prefix, dots for thousands and a
     * comma for decimals. For example, 1234.5 becomes R$ 1.234,50, and the gap after R$ may be a
     * non-breaking space.
     */
    public static String formatCurrency(double valor) {
        Locale localeBR = new Locale("pt", "BR");
        NumberFormat defaultCurrencyFormat = NumberFormat.getCurrencyInstance(localeBR);

        return defaultCurrencyFormat.format(valor).toString();
    }
    /**
     * Copies file_ to a timestamped file under the public Documents folder: external
     * root/Documents/app
     * name/Backup_AUTOMATICO_SortearBeltavia/backupAutomatico_dd_MM_yyyy_HH_mm_ss.db. Below
     * Android 10 (Q) nothing is copied. copyFileByPath creates the missing folders and only prints
     * IOExceptions, so this method never reports a failure.
     */
    public final void saveAutoBackup(String file_) {
        String caminho = getDocumentsPath(true);
        String nomeBackup = "Backup_AUTOMATICO_SortearBeltavia/backupAutomatico_" + formatTimestamp(false) + ".db";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            copyFileByPath(file_, caminho + nomeBackup);
        }
    }
    /**
     * True only when the stored int is exactly 1; a missing key reads as 0 and gives false.
     */
    public final boolean isMonthDriveEnabled() {
        return this.preferences.prefs.getInt("month_drive_beltavia", 0) == 1;
    }
    /**
     * Shows a long snackbar whose OK action dismisses it; the variable is final so the anonymous
     * listener can capture it.
     */
    public static void showSnackbar(View view_, String msg_) {
        final Snackbar snackbar = Snackbar.make(view_, msg_, Snackbar.LENGTH_LONG);

        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }
    /**
     * Builds this app's Documents folder path, always ending in a slash. With true the path is
     * absolute under external storage; for example, with a root of /storage/emulated/0 and
     * app_name App it is /storage/emulated/0/Documents/App/. With false it is the relative
     * Documents/App/.
     */
    public final String getDocumentsPath(boolean isPublicPath_) {
        return (isPublicPath_ ? Environment.getExternalStorageDirectory() + "/" : "")
                + Environment.DIRECTORY_DOCUMENTS + "/" + this.context.getString(R.string.app_name) + "/";
    }

    /**
     * Copies source to destPath in 1 KB chunks, overwriting the destination. A missing source is
     * rethrown as a RuntimeException wrapping the FileNotFoundException, and that message then
     * contains the cause's class name, which restoreAutoBackup relies on. A destination that
     * cannot be opened throws IOException directly.
     */
    public static void copyFileTo(File source, String destPath) throws IOException {
        java.io.InputStream in;
        try {
            in = new FileInputStream(source);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        OutputStream out = new FileOutputStream(destPath);
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        out.flush();
        out.close();
        in.close();
    }
    /**
     * Decodes an image from assets and falls back to the sorteador_app drawable when the asset
     * cannot be opened. An asset that opens but is not a decodable image gives null.
     */
    public final Bitmap loadImageAsset(String asset_name) {
        Bitmap bitmap = null;
        try {
            InputStream stream = this.context.getAssets().open(asset_name);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException ignored) {
            bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.sorteador_app);
        }
        return bitmap;
    }

    /**
     * Reads a whole asset as UTF-8 text, sizing the buffer from available(); returns null if the
     * asset cannot be opened or read.
     */
    public final String readAssetText(String file_name) {
        String text = null;
        try {
            InputStream is = this.context.getAssets().open(file_name);

            int size = is.available();

            byte[] buf = new byte[size];
            is.read(buf);
            is.close();

            text = new String(buf, "UTF-8");

        } catch (IOException e) {
            return text;
        }

        return text;
    }
    /**
     * Replaces everything up to the app-name segment with a readable label. With app name App on
     * Android 10 or later, /storage/emulated/0/Documents/App/Backup/x.txt becomes Armazenamento
     * interno/Documents/App/Backup/x.txt. If no segment equals the app name, the builder stays
     * empty and deleteCharAt(-1) throws StringIndexOutOfBoundsException.
     */
    public final String formatDisplayPath(String caminhoCompleto) {

        String[] caminhoSeparado = caminhoCompleto.split("/");
        StringBuilder caminhoFormatado = new StringBuilder();
        String nomeApp = this.context.getString(R.string.app_name);
        boolean isNomeAtual = false;
        for (String element : caminhoSeparado) {
            // This check runs before the name test, so the app-name segment itself is not appended
            // again, because the label added below already contains it.
            if (isNomeAtual) {
                caminhoFormatado.append(element);
                caminhoFormatado.append("/");
            }
            if (element.equals(nomeApp)) {
                // From Android 10 on, the label includes the Documents folder, matching where
                // getDocumentsPath places files.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    caminhoFormatado.append("Armazenamento interno/Documents/" + nomeApp + "/");
                } else {
                    caminhoFormatado.append("Armazenamento interno/" + nomeApp + "/");
                }
                isNomeAtual = true;
            }
        }
        // Removes the slash added after the last segment.
        caminhoFormatado.deleteCharAt(caminhoFormatado.length() - 1);
        return caminhoFormatado.toString();
    }
    /**
     * In restore mode this returns the display text "Livre para escolher" instead of a path.
     * Otherwise it returns the manual backup folder: under public Documents from Android 10 on,
     * and under getAppStoragePath before that.
     */
    public final String getManualBackupPath() {
        String path = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (BackupActivity.restoreMode) {
                path = "Livre para escolher";
            } else {
                path = getDocumentsPath(true) + "Backup_MANUAL_BancoDeDados/";
            }
        } else if (BackupActivity.restoreMode) {
            path = "Livre para escolher";
        } else {
            path = getAppStoragePath() + "Backup_MANUAL_BancoDeDados/";
        }

        return path;
    }
    /**
     * Uppercases only the first character. Null or empty input gives "", and text that already
     * starts in uppercase comes back unchanged; for example, "sortear" becomes "Sortear".
     */
    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }

        char firstChar = text.charAt(0);
        if (Character.isUpperCase(firstChar)) {
            return text;
        } else {
            return Character.toUpperCase(firstChar) + text.substring(1);
        }
    }

    /**
     * Decodes Base64 with default flags into bytes and then into a Bitmap. Malformed Base64 throws
     * IllegalArgumentException, and bytes that are not an image give null.
     */
    public static Bitmap decodeBase64Image(String base64String) {
        byte[] imageBytes = Base64.decode(base64String, Base64.DEFAULT);

        Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        return decodedImage;
    }

    /**
     * For example, SDK level 34 with release "14" gives "Android SDK: 34 (14)".
     */
    public static String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        return "Android SDK: " + Build.VERSION.SDK_INT + " (" + release + ")";
    }

    /**
     * Renders contents as a square QR code encoded in UTF-8. Null or empty input returns null. Any
     * encoding failure also returns null, because the exception is swallowed and bitmap stays
     * null.
     */
    public final Bitmap createQrCode(String contents) {
        WindowManager window = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        // The side is three quarters of the shorter screen side; a 1080 x 2340 display gives (1080
        // * 3) / 4 = 810 pixels.
        int widthNew = ((width >= height ? height : width) * 3) / 4;
        Bitmap bitmap = null;
        BarcodeFormat format = BarcodeFormat.QR_CODE;

        String contentsToEncode = null != contents ? contents : null;

        if (null != contents && contents.length() > 0) {
            // Turns literal backslash-n sequences in the text into real line breaks before
            // encoding.
            contentsToEncode = contents.replace("\\n", "\n");
        }
        if (contentsToEncode == null || (contentsToEncode != null && !(contentsToEncode.length() > 0))) {
            return null;
        }

        for (int i = 0; i < contentsToEncode.length(); i++) {
            char c = contentsToEncode.charAt(i);
            if (c > '\u00FF') {
                break;
            }
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // The UTF-8 character set hint lets text outside Latin-1 be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix result;
            result = writer.encode(contentsToEncode, format, widthNew, widthNew, hints);

            // The matrix size is read back rather than assumed to be widthNew, and the pixel array
            // is filled row by row at index y * width + x.
            int widthResult = result.getWidth();
            int heightResult = result.getHeight();
            int[] pixels = new int[widthResult * heightResult];

            for (int y = 0; y < heightResult; y++) {
                int offset = y * widthResult;
                for (int x = 0; x < widthResult; x++) {
                    // Set modules become white pixels and unset ones black.
                    pixels[offset + x] = result.get(x, y) ? Color.WHITE : Color.BLACK;
                }
            }

            bitmap = Bitmap.createBitmap(widthResult, heightResult, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthResult, 0, 0, widthResult, heightResult);
        } catch (Exception ex) {
        }

        return bitmap;
    }
    /**
     * Opens url with ACTION_VIEW and ignores an empty string. NEW_TASK allows the start from a
     * context that is not an Activity. A null url throws NullPointerException.
     */
    public final void openUrl(String url) {

        if (!url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }
    /**
     * True only when remove_weekly_ads is stored as exactly 1; a missing key reads as 0.
     */
    public final boolean isWeeklyAdsRemoved() {
        return this.preferences.prefs.getInt("remove_weekly_ads", 0) == 1;
    }

    /**
     * Runs a schema statement once, and only if table tabela exists. If the table is missing,
     * nothing runs and nothing is recorded, so a later call can still run the statement.
     * Completion is stored as a boolean in the "prefs" file, and executa_forcado runs the
     * statement again regardless.
     */
    public final void runSqlOnce(String sql, SQLiteDatabase db, String tabela, boolean executa_forcado) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tabela});
        boolean isTabelaExiste = false;
        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            // count is 1 when a table with exactly that name exists.
            if (count > 0) {
                isTabelaExiste = true;
            }
        }

        if (!isTabelaExiste) {
            return;
        }

        String alterAdd = sql;
        // Equal SQL strings always map to the same key. Any change to the text, even whitespace,
        // gives a new key and the statement runs again.
        String id = Integer.toString(alterAdd.hashCode());

        SharedPreferences sharedPref = this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        if (!sharedPref.getBoolean(id, false) || executa_forcado) {
            try {
                db.execSQL(alterAdd);
            } catch (SQLiteException ignore) {
            }

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(id, true);
            editor.apply();
        }
    }
    /**
     * type_query 0 shows a results bottom sheet and returns a fresh Dialog that is never shown.
     * Any other value shows the winners ranking in rankingDialog, with close, clear and share
     * buttons, and returns that dialog.
     */
    public final Dialog showRankingDialog(int type_query, String name_query, ArrayList lista_vencedores) {
        this.rankingDialog = new Dialog(this.context);

        if (type_query == 0) { //Resultados da 'ABAS INFERIOR':

            View bottomSheet = new LinearLayout(this.context);
            BottomSheetDialog bottomSheetA = new BottomSheetDialog(context);

            View infraSheet = LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.layout_bottom_sheetresults, bottomSheet.findViewById(R.id.bottomSheetContainerresults));
            bottomSheetA.setContentView(infraSheet);
            bottomSheetA.show();
        } else {

            // The adapter receives lista_vencedores itself, the same list object that
            // ClearRankingListener later clears.
            this.rankingAdapter = new RankingAdapter(this.context, lista_vencedores);

            // The window background is transparent, so only the layout's own drawing is visible.
            this.rankingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.rankingDialog.setContentView(R.layout.list_dialog_ranking);

            ((ListView) this.rankingDialog.findViewById(R.id.component_list)).setAdapter(this.rankingAdapter);
            ImageButton close = ((ImageButton) this.rankingDialog.findViewById(R.id.close_ranking));
            close.setOnClickListener(new CloseRankingListener(this));

            ImageButton limpar_ranking = ((ImageButton) this.rankingDialog.findViewById(R.id.limpar_ranking));
            limpar_ranking.setOnClickListener(new ClearRankingListener(this, lista_vencedores));

            ImageButton compartilhar_ranking = ((ImageButton) this.rankingDialog.findViewById(R.id.share_ranking));
            compartilhar_ranking.setOnClickListener(new ShareClickListener(this, lista_vencedores, name_query));

            // Neither an outside touch nor the back key closes it, so only the close and clear
            // buttons dismiss it.
            this.rankingDialog.setCanceledOnTouchOutside(false);
            this.rankingDialog.setCancelable(false);
            this.rankingDialog.show();
        }

        return this.rankingDialog;
    }
    /**
     * Shows a non-cancelable wait dialog and stores it in progressDialog. Pair each call with
     * dismissProgressDialog: a second call replaces the field, and the earlier dialog can no
     * longer be dismissed through it.
     */
    public final void showProgressDialog() {
        AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(this.context);
        progressDialogBuilder.setTitle("Por Favor, Aguarde...").setMessage("Estamos preparando tudo para você!").setCancelable(false);
        this.progressDialog = progressDialogBuilder.create();
        progressDialog.show();
    }

    /**
     * Sets the field to null after dismissing, so repeated calls do nothing.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * From Android 10 on, this is the app-specific external files directory plus the app name.
     * Before that, it is the app-name folder at the root of external storage. The result always
     * ends in a slash.
     */
    public final String getAppStoragePath() {
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = (this.context.getExternalFilesDir(null) + "/" + this.context.getString(R.string.app_name) + "/");
        } else {
            path = (Environment.getExternalStorageDirectory() + "/" + this.context.getString(R.string.app_name) + "/");
        }
        return path;
    }
    /**
     * Shows at most one error dialog at a time. The dialog shows only the exception message. The
     * full report (class, method, exception text and the stack frames whose file name contains
     * NOME_CLASSE) goes to the send button, which opens a mail composer with the report as the
     * body.
     */
    public final void showErrorDialog(String NOME_CLASSE, String NOME_MÉTODO, Exception Ex_ERROR) {
        if (this.errorDialog == null || !this.errorDialog.isShowing()) {
            // title is used only as the mail subject; the visible dialog has its own title.
            String title = "Erro inesperado | ( " + this.context.getString(R.string.app_name) + " V: 119 )";
            StringBuilder message = new StringBuilder();
            message.append("Aconteceu na 'CLASS' -> ").append(NOME_CLASSE);
            message.append("\n\nNome do método: ").append(NOME_MÉTODO);
            message.append("\n\nDescrição do erro: ").append(Ex_ERROR.toString());
            message.append("\n\nDetalhes do Stack Trace:\n");

            for (StackTraceElement element : Ex_ERROR.getStackTrace()) {
                // Frames are matched by file name, so NOME_CLASSE "MainActivity" keeps the frames
                // from MainActivity.java; frames without a file name are skipped.
                if (element.getFileName() != null && element.getFileName().contains(NOME_CLASSE)) {
                    message.append("Classe: ").append(element.getClassName()).append("\n");
                    message.append("Arquivo: ").append(element.getFileName()).append("\n");
                    message.append("Linha: ").append(element.getLineNumber()).append("\n\n");
                }
            }

            String descricao_erro_limpa = "Descrição do erro: " + Ex_ERROR.getMessage();
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

            builder.setTitle("Erro inesperado :(").setMessage(descricao_erro_limpa)
                    .setNegativeButton("Fechar", new CloseDialogListener())
                    .setPositiveButton("Enviar erro para o suporte", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String finalcontent = message.toString();

                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:"));
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"suporte@app.example"});
                            intent.putExtra(Intent.EXTRA_SUBJECT, title);
                            intent.putExtra(Intent.EXTRA_TEXT, finalcontent);

                            // Starts the mail app only when something can handle mailto, which
                            // avoids ActivityNotFoundException.
                            if (intent.resolveActivity(BackupHelper.this.context.getPackageManager()) != null) {
                                BackupHelper.this.context.startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });

            this.errorDialog = builder.create();
            this.errorDialog.setCanceledOnTouchOutside(false);
            this.errorDialog.show();
        }
    }
    /**
     * Walks path segment by segment, creates each missing segment that has no dot, and returns the
     * File for the full path. A segment with a dot, such as backup.db, is treated as a file and
     * not created, so a folder whose name contains a dot is not created either. The leading empty
     * segment of an absolute path resolves the next segment against the root, so absolute paths
     * stay absolute.
     */
    public static File createDirectories(String path) {
        String[] directories = path.split("/");
        File currentFile = null;

        for (String directory : directories) {
            currentFile = new File(currentFile, directory);
            if (!currentFile.exists() && !directory.contains(".")) {
                currentFile.mkdirs();
            }
        }

        return currentFile;
    }

    /**
     * Creates the folders of both paths first, then copies the source to the destination. A
     * missing source is skipped silently, and IOExceptions are only printed, so callers get no
     * failure signal.
     */
    public static void copyFileByPath(String origemPath, String destinoPath) {
        try {
            File origem = createDirectories(origemPath);
            File destino = createDirectories(destinoPath);

            String origemAbsolutePath = origem.getAbsolutePath();
            String destinoAbsolutePath = destino.getAbsolutePath();

            File origemFile = new File(origemAbsolutePath);
            File destinoFile = new File(destinoAbsolutePath);

            if (origemFile.exists()) {
                java.io.InputStream in = new java.io.FileInputStream(origemFile);
                OutputStream out = new java.io.FileOutputStream(destinoFile);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }

                in.close();
                out.close();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the live database file with filePath after checking that the backup has the table
     * expected for TYPE_APP: 0 needs "nomes", anything else needs "beltavia". Every failure,
     * including one during the copy, shows the same "not compatible" message.
     */
    public final void restoreBackup(int TYPE_APP, TextView textBackup, String filePath, String databaseName, String fileName, String DataHoraBackup) {

        boolean isBackupCompativel = false;
        // Path of the live database file that the backup overwrites.
        String databasePath = this.context.getDatabasePath(databaseName).toString();

        SQLiteDatabase db = null;
        try {
            // Opened read-only so the check cannot change the backup; a file that is not a
            // database fails here.
            db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READONLY);

            String tabelaVerificacao = TYPE_APP == 0 ? "nomes" : "beltavia";
            // Throws when the table is missing; the result cursor is closed at once.
            db.query(tabelaVerificacao, null, null, null, null, null, null).close();
            isBackupCompativel = true;
        } catch (Exception e) {
            isBackupCompativel = false;
        } finally {
            if (db != null) db.close();
        }

        try {
            if (isBackupCompativel) {
                File file = new File(filePath);

                FileInputStream fis = new FileInputStream(file);

                // FileOutputStream truncates the live database file, and the backup bytes are
                // written over it.
                OutputStream os = new FileOutputStream(databasePath);
                try {
                    byte[] buffer = new byte[1024];

                    int length;
                    while ((length = fis.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }

                    os.flush();
                } finally {
                    os.close();
                    fis.close();
                }

                String resultado_leitura = "Backup restaurado!\n" + "Nome: " + fileName + "\n" + "Data e hora: " + DataHoraBackup + "\n";
                PreferencesStore prefs = this.preferences;

                // The summary is stored under RBNomes or RBBeltavia and shown only in restore mode. A
                // TYPE_APP other than 0 or 1 skips it.
                if (TYPE_APP == 0) {
                    if (BackupActivity.restoreMode) {
                        (prefs).putString("RBNomes", resultado_leitura);
                        String resultado = (prefs).getString("RBNomes");
                        textBackup.setText(resultado);
                    }
                } else if (TYPE_APP == 1) {
                    if (BackupActivity.restoreMode) {
                        (prefs).putString("RBBeltavia", resultado_leitura);
                        String resultado = (prefs).getString("RBBeltavia");
                        textBackup.setText(resultado);
                    }
                }
                MessageDialog mens = new MessageDialog(0, R.style.sucess, this.context, "Restauração concluída!");
                mens.show();

                // The cast needs context to be an Activity. Otherwise the ClassCastException goes
                // to the catch below, and the incompatibility message appears after the copy has
                // already happened.
                if (BackupActivity.interstitialAd != null) {
                    BackupActivity.interstitialAd.show((Activity) context);
                }
            } else {
                String nome_sorteador = "";
                if (TYPE_APP == 0) {
                    nome_sorteador = "''Sortear Nomes''.";
                } else {
                    nome_sorteador = "''Sortear Beltavia''.";
                }
                String resultado_leitura = "Não foi possível importar o banco de dados. O backup selecionado não é compatível com o banco " + nome_sorteador;
                MessageDialog mens = new MessageDialog(1, R.style.erro, this.context, resultado_leitura);
                mens.show();
            }
        } catch (Exception e) {

            String nome_sorteador = "";

            if (TYPE_APP == 0) {
                nome_sorteador = "''Sortear Nomes''.";
            } else {
                nome_sorteador = "''Sortear Beltavia''.";
            }
            String resultado_leitura = "Não foi possível importar o banco de dados. O backup selecionado não é compatível com o banco " + nome_sorteador;
            MessageDialog mens = new MessageDialog(1, R.style.erro, this.context, resultado_leitura);
            mens.show();
        }
    }

    /**
     * Recursively collects the .db files under directory that open read-only and contain the table
     * for TYPE_APP (nomes for 0, beltavia otherwise). A directory that cannot be listed, or a path
     * that is not a directory, adds nothing. Returns a raw ArrayList of File.
     */
    public static ArrayList findDatabaseFiles(File directory, int TYPE_APP) {
        ArrayList<File> dbList = new ArrayList<>();
        File[] files = directory.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    dbList.addAll(findDatabaseFiles(file, TYPE_APP));
                } else if (file.getName().endsWith(".db")) {
                    String path = file.getAbsolutePath();
                    boolean isValid = true;
                    SQLiteDatabase db = null;
                    try {
                        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                        String tabelaVerificacao = TYPE_APP == 0 ? "nomes" : "beltavia";
                        db.query(tabelaVerificacao, null, null, null, null, null, null).close();
                        isValid = true;

                    } catch (Exception e) {
                        isValid = false;
                    } finally {
                        if (db != null) db.close();
                    }

                    if (isValid) {
                        dbList.add(file);
                    }
                }
            }
        }

        return dbList;
    }
    /**
     * Each step of the seek bar counts 600 ms, and the total picks the first tier it fits. 1 step
     * gives 600 and sortearem1, 5 steps give 3000 and sortearem3, and more than 100 give "". Zero
     * or negative values land in the first tier.
     */
    public final String getDrawTimeLabel(int intervalo_) {
        int tempoMs = (600 * intervalo_);

        if (tempoMs <= 1000) {
            return String.valueOf(this.context.getText(R.string.sortearem1));
        }
        if (tempoMs <= 3000) {
            return String.valueOf(this.context.getText(R.string.sortearem3));
        }
        if (tempoMs <= 5000) {
            return String.valueOf(this.context.getText(R.string.sortearem5));
        }
        if (tempoMs <= 10000) {
            return String.valueOf(this.context.getText(R.string.sortearem10));
        }
        if (tempoMs <= 15000) {
            return String.valueOf(this.context.getText(R.string.sortearem15));
        }
        if (tempoMs <= 20000) {
            return String.valueOf(this.context.getText(R.string.sortearem20));
        }
        if (tempoMs <= 25000) {
            return String.valueOf(this.context.getText(R.string.sortearem25));
        }
        if (tempoMs <= 30000) {
            return String.valueOf(this.context.getText(R.string.sortearem30));
        }
        if (tempoMs <= 35000) {
            return String.valueOf(this.context.getText(R.string.sortearem35));
        }
        if (tempoMs <= 40000) {
            return String.valueOf(this.context.getText(R.string.sortearem40));
        }
        if (tempoMs <= 45000) {
            return String.valueOf(this.context.getText(R.string.sortearem45));
        }
        if (tempoMs <= 50000) {
            return String.valueOf(this.context.getText(R.string.sortearem50));
        }
        if (tempoMs <= 55000) {
            return String.valueOf(this.context.getText(R.string.sortearem55));
        }
        if (tempoMs <= 60000) {
            return String.valueOf(this.context.getText(R.string.sortearem1M));
        }

        return "";
    }
    /**
     * Restores the sorteador_pro database from
     * Backup_AUTOMATICO_SortearBeltavia/backupAutomatico.db under getAppStoragePath, then passes
     * that source to saveAutoBackup for a timestamped copy in public Documents. Returns true once
     * a copy succeeds.
     */
    public final boolean restoreAutoBackup() {
        String backupPath = this.context.getDatabasePath("sorteador_pro").toString();
        boolean result = false;

        try {
            String backupFilePath = getAppStoragePath() + "Backup_AUTOMATICO_SortearBeltavia/backupAutomatico.db";
            File backupFile = new File(backupFilePath);
            copyFileTo(backupFile, backupPath);
            saveAutoBackup(backupFilePath);

            result = true;
        } catch (Exception e) {
            // copyFileTo wraps a missing source in a RuntimeException whose message includes
            // "java.io.FileNotFoundException". Only that case falls back to scanning the folder
            // for another .db file, and the first one in dir.list order that copies is used. Other
            // errors return false.
            if (e.getMessage().contains("FileNotFoundException")) {
                File dir = new File(getAppStoragePath() + "Backup_AUTOMATICO_SortearBeltavia/");
                String[] files = dir.list();

                if (files != null) {
                    for (String fileName : files) {
                        if (fileName.endsWith(".db") && !result) {
                            File file = new File(getAppStoragePath() + "Backup_AUTOMATICO_SortearBeltavia/" + fileName);
                            try {
                                copyFileTo(file, backupPath);
                                saveAutoBackup(getAppStoragePath() + "Backup_AUTOMATICO_SortearBeltavia/" + fileName);
                                result = true;
                                break;
                            } catch (Exception ex) {
                                result = false;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public interface BackupListener {
    }

    /**
     * Opens the "configGerais" preferences file in private mode for PreferencesStore.
     */
    public BackupHelper(Context context_) {

        this.context = context_;
        this.preferences = new PreferencesStore(this.context.getSharedPreferences("configGerais", Context.MODE_PRIVATE));
    }
}
