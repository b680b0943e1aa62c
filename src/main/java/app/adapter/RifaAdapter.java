/*
 * Binds a list of raffles to RecyclerView cards and builds the options sheet for a chosen raffle.
 * onBindViewHolder fills each card from its Raffle, the theme names and a count query on the grid
 * database. It sets click, long-click and photo listeners, each built with the adapter and the row
 * position. showOptionsSheet offers actions and dispatches the chosen label: export to a
 * spreadsheet, show the backup location, open the grid screen, copy the PIX key, confirm deletion
 * through DeleteRifaListener, or post an edit to the host activity. The database helpers,
 * preference store and items list are public, and DeleteRifaListener uses and changes them
 * directly.
 */
package app.adapter;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.R;
import br.com.obroria.sortear.beltavia.GridNumerosActivity;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;

import app.action.ActionListAdapter;
import app.database.NumberDatabaseHelper;
import app.database.RankingDatabaseHelper;
import app.database.RaffleDatabase;
import app.listener2.RifaItemRunnable;
import app.model.Raffle;
import model.RaffleHost;
import app.model.Reservation;
import app.parcel.ParcelableRecordV2;
import app.themes.ThemeRepository;
import app.backup.BackupHelper;
import app.backup.PreferencesStore;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public final class RifaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies the ad-removal flag, the storage and documents paths, path display formatting and
     * the alert helper used by the sheet actions.
     */
    public final BackupHelper storage;
    public final RaffleDatabase beltaviaDb;
    public final NumberDatabaseHelper gridDb;
    public final RankingDatabaseHelper rankingDb;
    /**
     * Wraps the "configGerais" shared preferences. DeleteRifaListener removes a raffle's id key
     * through its editor.
     */
    public final PreferencesStore preferences;
    public final ThemeRepository themeRepository;
    public final Context context;
    public final RaffleHost host;
    /**
     * The caller's list object itself, so removals made through the adapter also change the
     * caller's list.
     */
    public final List<Raffle> items;
    /**
     * Replaced on each export with the Reservation entries that gridDb.searchNames returns for the
     * raffle.
     */
    public ArrayList participants = new ArrayList();
    /**
     * Set only when ads are not disabled and null otherwise, so use it only behind the same
     * isWeeklyAdsRemoved check.
     */
    public AdRequest adRequest;
    /**
     * Kept so that a call made while a sheet is still showing can be ignored.
     */
    public BottomSheetDialog bottomSheet;
    /**
     * Banner inside the most recently built sheet.
     */
    public AdView adView;

    /**
     * Each of the three database helpers is created once here, and every later query and delete
     * goes through these instances.
     */
    public RifaAdapter(ArrayList list, Context context, RaffleHost host) {
        this.items = list;
        this.context = context;
        this.host = host;
        this.beltaviaDb = new RaffleDatabase(context);
        this.gridDb = new NumberDatabaseHelper(context);
        this.rankingDb = new RankingDatabaseHelper(context);
        this.themeRepository = ThemeRepository.getInstance(context);
        this.preferences = new PreferencesStore(context.getSharedPreferences("configGerais", Context.MODE_PRIVATE));
        this.storage = new BackupHelper(context);
        // A single ad request is built here and reused by each sheet's banner.
        if (!this.storage.isWeeklyAdsRemoved()) {
            this.adRequest = new AdRequest.Builder().build();
        }
    }

    /**
     * Reports the outcome of a spreadsheet export. Two empty strings mean no file was written.
     * Otherwise fileName is the file name and location the place shown through formatDisplayPath. The
     * dialog closes only through its button.
     */
    public final void showResultDialog(String fileName, String location) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        String message;
        if (fileName.equalsIgnoreCase("") && location.equalsIgnoreCase("")) {
            builder.setTitle("Arquivo não gerado!");
            message = "E necessário ter pelo menos 1 ou mais números reservados ou pagos";
        } else {
            builder.setTitle("Arquivo ''" + fileName + "'' gerado!");
            message = "Local onde foi gravado: " + this.storage.formatDisplayPath(location);
        }
        builder.setMessage(message);
        // OkDialogListener only dismisses, so nothing else follows the button press.
        builder.setPositiveButton("Entendi", new OkDialogListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Buttons are looked up after show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    /**
     * position is passed on only to DeleteRifaListener, for the delete action.
     */
    public final void showOptionsSheet(final Raffle rifa, final int position) {
        // While a sheet is on screen, further calls do nothing, so repeated presses cannot stack
        // sheets.
        if (this.bottomSheet == null || !this.bottomSheet.isShowing()) {
            final ArrayList options = new ArrayList();
            options.add(new ParcelableRecordV2(0, R.drawable.ic_open, "Abrir"));
            options.add(new ParcelableRecordV2(0, R.drawable.ic_edit_preto, "Editar"));
            options.add(new ParcelableRecordV2(0, R.drawable.ic_delete_preto, "Apagar"));
            // The copy entry is added only for a non-empty key, so the sheet lists five or six
            // actions.
            if (!rifa.pixKey.equalsIgnoreCase("")) {
                options.add(new ParcelableRecordV2(0, R.drawable.ic_copy, "Copiar PIX"));
            }
            options.add(new ParcelableRecordV2(0, R.drawable.ic_grid_preto, "Gerar planilha excel"));
            options.add(new ParcelableRecordV2(0, R.drawable.ic_backup, "Local backups das suas beltavia"));
            this.bottomSheet = new BottomSheetDialog(this.context);
            // The new LinearLayout has no id and no children, so the lookup returns null and the
            // sheet layout is inflated without a parent.
            View view = LayoutInflater.from(this.context).inflate(R.layout.bottom_sheet_action, (ViewGroup) new LinearLayout(this.context).findViewById(R.id.bsAction));
            ActionListAdapter actionListAdapter = new ActionListAdapter(this.context, options);
            this.adView = (AdView) view.findViewById(R.id.avActionOpcoes);
            // Once weekly ads are removed, the banner is hidden and gets no request.
            this.adView.setVisibility(this.storage.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
            if (!this.storage.isWeeklyAdsRemoved()) {
                this.adView.loadAd(this.adRequest);
            }
            ((TextView) view.findViewById(R.id.tvBSAction)).setText("Opções para ''" + rifa.description + "''");
            ListView listView = (ListView) view.findViewById(R.id.lvBSSAction);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View itemView, int index, long id) {
                    // The bounds check skips any index past the options. The sheet is dismissed at
                    // the end in every case.
                    if (options.size() > index) {
                        String label = ((ParcelableRecordV2) options.get(index)).label;
                        int action;
                        // Actions are chosen by label, not by index, because the optional PIX
                        // entry shifts the positions. Each label here must match an added label
                        // exactly, and any other label maps to -1 and does nothing.
                        switch (label) {
                            case "Gerar planilha excel":
                                action = 0;
                                break;
                            case "Local backups das suas beltavia":
                                action = 1;
                                break;
                            case "Abrir":
                                action = 2;
                                break;
                            case "Copiar PIX":
                                action = 3;
                                break;
                            case "Apagar":
                                action = 4;
                                break;
                            case "Editar":
                                action = 5;
                                break;
                            default:
                                action = -1;
                                break;
                        }
                        switch (action) {
                            case 0: {
                                // Export path: header row, one row per participant, then the .xls
                                // is written and the outcome is reported through showResultDialog.
                                HSSFWorkbook workbook = new HSSFWorkbook();
                                String sheetName = rifa.description;
                                // createSheet compares names on their first 31 characters,
                                // ignoring case, and throws on a clash instead of renaming.
                                HSSFSheet sheet = workbook.createSheet(sheetName);
                                HSSFRow headerRow = sheet.createRow(0);
                                headerRow.createCell(0).setCellValue("Nome");
                                headerRow.createCell(1).setCellValue("Telefone");
                                headerRow.createCell(2).setCellValue("Reservados");
                                headerRow.createCell(3).setCellValue("Pagos");
                                // POI widths are in 1/256 of a character, so 4000 is about 15.6
                                // characters and 6000 about 23.4.
                                sheet.setColumnWidth(0, 4000);
                                sheet.setColumnWidth(1, 5000);
                                sheet.setColumnWidth(2, 6000);
                                sheet.setColumnWidth(3, 6000);
                                // Participants are reloaded from the grid database for this
                                // raffle's id on every export.
                                participants = gridDb.searchNames(String.valueOf(rifa.id), "");
                                // With no participants, two empty strings report that no file was
                                // made, and the interstitial and the file write are skipped.
                                if (participants.size() == 0) {
                                    showResultDialog("", "");
                                    break;
                                }
                                if (!storage.isWeeklyAdsRemoved()) {
                                    InterstitialAd interstitialAd = BeltaviaActivity.interstitialAdFirst;
                                    if (interstitialAd != null) {
                                        interstitialAd.show((Activity) context);
                                    }
                                }
                                for (int i = 0; i < participants.size(); i++) {
                                    // Row 0 holds the header, so participant i goes in row i +
                                    // 1. For example, the third participant (i = 2) lands in row
                                    // 3.
                                    HSSFRow row = sheet.createRow(i + 1);
                                    row.createCell(0).setCellValue(((Reservation) participants.get(i)).name);
                                    // Commas in the phone are replaced by spaces, so "9999,8888"
                                    // becomes "9999 8888".
                                    row.createCell(1).setCellValue(((Reservation) participants.get(i)).phone.replace(",", " "));
                                    row.createCell(2).setCellValue(((Reservation) participants.get(i)).reserved);
                                    row.createCell(3).setCellValue(((Reservation) participants.get(i)).paid);
                                    sheet.setColumnWidth(0, 4000);
                                    sheet.setColumnWidth(1, 5000);
                                    sheet.setColumnWidth(2, 6000);
                                    sheet.setColumnWidth(3, 6000);
                                }
                                // The file takes its name from the description, so "Natal" gives
                                // "Natal.xls", matching the sheet name.
                                String fileName = rifa.description + ".xls";
                                // The full path is used only by the direct write before Android 10
                                // and by its result dialog.
                                String filePath = storage.getAppStoragePath() + "Planilhas_Geradas_SortearBeltavia/" + fileName;
                                FileOutputStream fileStream = null;
                                OutputStream outputStream;
                                // Android 10 and later write through MediaStore, older versions write straight to the file
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    ContentValues contentValues = new ContentValues();
                                    // These are the MediaStore display-name and relative-path
                                    // columns. They place the file in the
                                    // Planilhas_Geradas_SortearBeltavia folder under the documents
                                    // path.
                                    contentValues.put("_display_name", fileName);
                                    contentValues.put("relative_path", storage.getDocumentsPath(false) + "Planilhas_Geradas_SortearBeltavia/");
                                    // A new MediaStore entry is inserted on every export.
                                    Uri uri = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues);
                                    try {
                                        // A failed insert gives no Uri, and so no stream.
                                        outputStream = uri == null ? null : context.getContentResolver().openOutputStream(uri);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        outputStream = null;
                                    }
                                } else {
                                    File file = new File(storage.getAppStoragePath() + "Planilhas_Geradas_SortearBeltavia/");
                                    // If the folders cannot be made, opening the stream throws,
                                    // fileStream stays null, and the check below reports it.
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // Assigned only so the variable is set on both branches. On
                                    // this path only fileStream is written.
                                    outputStream = null;
                                    try {
                                        fileStream = new FileOutputStream(filePath);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A file that could not be opened is reported like a failed write.
                                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? outputStream : fileStream) == null) {
                                    Toast.makeText(context.getApplicationContext(), "Erro inesperado: arquivo não criado", Toast.LENGTH_LONG).show();
                                    break;
                                }
                                // On success each branch closes its stream before the dialog
                                // shows, and the workbook is closed afterwards.
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        workbook.write(outputStream);
                                        outputStream.close();
                                        // On Android 10 and later the dialog shows the relative
                                        // folder rather than a full file path.
                                        showResultDialog(fileName, storage.getDocumentsPath(false) + "Planilhas_Geradas_SortearBeltavia/");
                                    } else {
                                        workbook.write(fileStream);
                                        fileStream.close();
                                        showResultDialog(fileName, filePath);
                                    }
                                    workbook.close();
                                } catch (IOException e) {
                                    Toast.makeText(context.getApplicationContext(), "Erro inesperado: " + e, Toast.LENGTH_LONG).show();
                                    // After a write error the open stream is still closed, and a
                                    // failure while closing gets its own toast.
                                    try {
                                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? outputStream : fileStream).close();
                                    } catch (Exception closeError) {
                                        closeError.printStackTrace();
                                        Toast.makeText(context.getApplicationContext(), "Erro inesperado: " + closeError, Toast.LENGTH_LONG).show();
                                    }
                                }
                                break;
                            }
                            case 1: {
                                // The fixed backup subfolder and file name are appended to the
                                // documents path on Android 10 and later, and to the app storage
                                // path before that. The path is only shown, not checked for
                                // existence.
                                String backupPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? storage.getDocumentsPath(true) : storage.getAppStoragePath()) + "Backup_AUTOMATICO_SortearBeltavia/backupAutomatico.db";
                                storage.showAlert("Local do seu backup automático", storage.formatDisplayPath(backupPath));
                                break;
                            }
                            case 2: {
                                Intent intent = new Intent(context, GridNumerosActivity.class);
                                // The context may not be an Activity, and starting an activity
                                // from any other context needs FLAG_ACTIVITY_NEW_TASK.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The raffle id and grid count are sent as the IDRifa and QtdGrids
                                // extras.
                                intent.putExtra("IDRifa", rifa.id);
                                intent.putExtra("QtdGrids", rifa.gridCount);
                                context.startActivity(intent);
                                break;
                            }
                            case 3: {
                                BackupHelper backupHelper = storage;
                                String pixKey = rifa.pixKey;
                                String message = "Chave PIX ‘’" + rifa.pixKey + "’’, copiada com sucesso!";
                                Context helperContext = backupHelper.context;
                                ((ClipboardManager) helperContext.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("text", pixKey));
                                Toast.makeText(helperContext, message, Toast.LENGTH_LONG).show();
                                break;
                            }
                            case 4: {
                                // Built on the clicked row's root context. It can only be closed
                                // through Não or Sim, and Sim passes this raffle and the position
                                // given to showOptionsSheet to DeleteRifaListener.
                                AlertDialog alertDialog = new AlertDialog.Builder(itemView.getRootView().getContext())
                                        .setTitle("Tem certeza de que deseja apagar a rifa ''" + rifa.description + "'' ?")
                                        .setMessage("Atenção: Todas as cotas desse sorteio serão eliminadas!")
                                        .setCancelable(false)
                                        .setNegativeButton("Não", new CancelDialogListener())
                                        .setPositiveButton("Sim", new DeleteRifaListener(RifaAdapter.this, rifa, position))
                                        .create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();
                                // getButton returns the buttons only after show(), so the caps
                                // changes come last.
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                                break;
                            }
                            case 5: {
                                // host must be a BeltaviaActivity or this cast throws. The number
                                // list is cleared and refreshed first. The edit runnable is
                                // posted, so it runs after this handler and the sheet dismissal
                                // return.
                                BeltaviaActivity activity = (BeltaviaActivity) host;
                                activity.gridDatabase.numbers.clear();
                                activity.appUtils.showProgressDialog();
                                new Handler(Looper.getMainLooper()).post(new RifaItemRunnable(activity, rifa));
                                break;
                            }
                        }
                    }
                    // Runs for every click, including labels that map to -1 and indexes past the
                    // options.
                    bottomSheet.dismiss();
                }
            });
            listView.setAdapter(actionListAdapter);
            this.bottomSheet.setContentView(view);
            this.bottomSheet.show();
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rifa, viewGroup, false);
        return new RifaViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int pos) {
        RifaViewHolder rifaViewHolder = (RifaViewHolder) viewHolder;
        Raffle raffle = this.items.get(pos);
        // Glide is called only when the raffle has a photo.
        if (raffle.photo != null) {
            Glide.with(this.context).load(raffle.photo).into(rifaViewHolder.imageView);
        }
        String date;
        // daysLeft picks the countdown text: -1 is yesterday, 0 today and 1 tomorrow. A value of 5
        // gives "Faltam 5 dias...", and anything below -1 shows the stored date instead.
        if (raffle.daysLeft == -1) {
            date = "Foi ontem!";
        } else if (raffle.daysLeft == 0) {
            date = "É hoje!";
        } else if (raffle.daysLeft == 1) {
            date = "Vai ser amanhã!";
        } else if (raffle.daysLeft > 1) {
            date = new StringBuilder().append("Faltam ").append(raffle.daysLeft).append(" dias...").toString();
        } else {
            date = new StringBuilder().append("Foi dia ").append(raffle.date).toString();
        }
        // themeIndex is the id_tema, an index into getThemeNames(). An empty theme title falls back to
        // "Números".
        rifaViewHolder.themeText.setText(this.themeRepository.getThemeNames().get(raffle.themeIndex.intValue()).equalsIgnoreCase("") ? "Números" : this.themeRepository.getThemeNames().get(raffle.themeIndex.intValue()));
        rifaViewHolder.dateText.setText(raffle.date);
        rifaViewHolder.prizeText.setText(raffle.prize);
        rifaViewHolder.descriptionText.setText(raffle.description);
        // getPrice must hold a plain number such as "2.5". parseDouble throws
        // NumberFormatException on anything else, so the bind fails.
        rifaViewHolder.moneyText.setText(BackupHelper.formatCurrency(Double.parseDouble(raffle.getPrice())));
        // Numbers with status 0 for this raffle are counted and shown as available. This query
        // runs on every bind.
        rifaViewHolder.availableText.setText(new StringBuilder().append(this.gridDb.countNumbersByStatus(0, (long) raffle.id.intValue())).append(" Disponíveis!").toString());
        rifaViewHolder.daysLeftText.setText(date);
        // A null key leaves the view untouched. An empty key hides it.
        if (raffle.pixKey != null) {
            rifaViewHolder.pixKeyText.setText(raffle.pixKey);
            rifaViewHolder.pixKeyText.setVisibility(raffle.pixKey.length() > 0 ? View.VISIBLE : View.GONE);
        }
        // Each bind replaces all three listeners, so a recycled holder carries the position and
        // raffle of its current row.
        rifaViewHolder.imageView.setOnClickListener(new PhotoPickClickListener(this, pos));
        rifaViewHolder.cardLayout.setOnClickListener(new RaffleClickListener(this, raffle, pos));
        rifaViewHolder.cardLayout.setOnLongClickListener(new RaffleLongClickListener(this, raffle, pos));
    }

    /**
     * Finds each item_rifa view once per holder, so binding does not repeat the lookups.
     */
    public final class RifaViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout cardLayout;
        public final ImageView imageView;
        public final TextView dateText;
        public final TextView daysLeftText;
        public final TextView pixKeyText;
        public final TextView themeText;
        public final TextView prizeText;
        public final TextView descriptionText;
        public final TextView moneyText;
        public final TextView availableText;

        public RifaViewHolder(View itemView) {
            super(itemView);
            this.themeText = (TextView) itemView.findViewById(R.id.tvTema);
            this.pixKeyText = (TextView) itemView.findViewById(R.id.tvChavePIX);
            this.cardLayout = (RelativeLayout) itemView.findViewById(R.id.cardRifa);
            this.imageView = (ImageView) itemView.findViewById(R.id.jpegRifa);
            this.dateText = (TextView) itemView.findViewById(R.id.tvDataRifa);
            this.prizeText = (TextView) itemView.findViewById(R.id.tvPremio);
            this.descriptionText = (TextView) itemView.findViewById(R.id.tvDescricao);
            this.moneyText = (TextView) itemView.findViewById(R.id.tvMoneyNumero);
            this.availableText = (TextView) itemView.findViewById(R.id.tvDisponiveis);
            this.daysLeftText = (TextView) itemView.findViewById(R.id.tvDiasRestantes);
        }
    }
}
