/*
 * Renders a ticket preview for a set of raffle quotas and shares it as a JPEG image, falling back
 * to a formatted text message. onCreate reads the raffle id, status, quota list and view label
 * from the intent extras and loads the raffle. It then fills the ticket card with the status
 * colour and count title, prizes, draw date, quota value, an optional photo and an optional PIX
 * key with its QR code. Three checkboxes hide the photo, draw-date block or PIX card before
 * capture. CompartShare hides the screen controls, waits one second, draws the scroll content into
 * a bitmap, saves it to a temp file and the media store, and opens a share chooser.
 * shareAlternativeText builds a text share from the same raffle fields and runs when more than 500
 * quotas are selected or when capture throws.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;

import app.backup.BackupHelper;
import app.backup.PreferencesStore;
import app.database.RaffleDatabase;
import app.dialog.MessageDialog;
import app.model.Raffle;
import br.com.obroria.sortear.R;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BilheteShareActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    public AdView adBanner;
    public BackupHelper appSettings;
    public TextView previewText;
    public LinearLayout drawDateLayout;
    public CheckBox photoCheck;
    public CheckBox dateCheck;
    public View ticketView;
    /**
     * Quota numbers joined by ", " as received in the "Cotas" extra; both the ticket and the text
     * share print them with " | " instead.
     */
    public String quotas = "";
    /**
     * Label from the "visaoAtual" extra, used only as the prefix of the quota line in the text
     * share.
     */
    public String currentView = "";
    public int raffleId = 0;
    /**
     * 0 selects the available colour and title, 1 the reserved ones, and any other value the paid
     * ones.
     */
    public int status = 0;
    /**
     * Number of entries in quotas; an empty string still gives 1, because splitting "" yields one
     * empty element.
     */
    public int quotaCount = 0;
    public NestedScrollView ticketScroll;
    /**
     * Height of the scroll view's first child, so the capture covers the whole ticket and not only
     * the visible viewport.
     */
    public int ticketHeight;
    public TextView titleText;
    public TextView raffleDescText;
    public TextView prizeLabelText;
    public TextView prizeValueText;
    public TextView numberLabelText;
    public TextView numberValueText;
    public TextView dateText;
    public TextView secondDateText;
    public TextView moneyValueText;
    public CardView ticketCard;
    public ImageView ticketImage;
    public CardView statusCard;
    public Bitmap ticketBitmap = null;
    public TextView pixKeyText;
    public CardView pixCard;
    public CheckBox pixCheck;
    public ImageView pixImage;
    public LinearLayout removeLayout;
    public Button shareButton;
    public Raffle raffle;
    public RaffleDatabase raffleRepository;
    public PreferencesStore prefsStore;

    /**
     * Shows the reason in an error dialog, then sends the raffle as plain text, with each value
     * wrapped in asterisks.
     */
    public final void shareAlternativeText(String message)
    {
        new MessageDialog(1, R.style.erro, getApplicationContext(), message + "\nCompartilhamento alternativo: Texto personalizado").show();
        // Prizes are stored joined by " <-@@-> ". One prize gets an inline "Prêmio" label; several
        // get "Prêmios" on its own line. For example, "Bike <-@@-> TV" becomes "*Bike*" and "*TV*"
        // on separate lines.
        String raffleText = "---------- Rifa: *" + raffle.name + "* ----------\n" +
                        ((raffle.prizes.split(" <-@@-> ").length == 1) ? "\uD83C\uDFC6 Prêmio: *" : "\uD83C\uDFC6 Prêmios:\n*") +
                raffle.prizes.replace(" <-@@-> ", "*\n*") +
        "*\n\uD83D\uDCC5 Dia do sorteio: *" + raffle.drawDate +
        "*\n\uD83D\uDCB5 Valor de cada cota: *" + BackupHelper.formatCurrency(Double.parseDouble(raffle.getQuotaValue())) + "*";
        // The PIX line is added only for a non-null, non-empty key.
        if (raffle.pixKey != null && !raffle.pixKey.isEmpty()) {
            raffleText += "\n\uD83D\uDD11 Chave PIX: *" + ((raffle.pixKey == null) ? "" : raffle.pixKey) + "*";
        }
        // For example, with label "Reservados" and quotas "3, 7", this line ends "Reservados: *3 |
        // 7*".
        raffleText += "\n\n\uD83D\uDD22 " + currentView + ": *" + quotas.replace(", ", " | ") + "*";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra("android.intent.extra.TEXT", raffleText);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, this.getText(R.string.info_txt_escolha)));
    }

    /**
     * More than 500 quotas goes straight to the text share instead of rendering an image.
     */
    public void CompartShare(View view) {
        if (quotaCount > 500) {
            shareAlternativeText("Limite de até 500 números");
            return;
        }
        Context context = this.getApplicationContext();
        new MessageDialog(1, R.style.sucess, context, "Aguarde!\nGerando bilhete personalizado...").show();
        // Creates the app storage directory on first use so the temp file can be written.
        File directory = new File(this.appSettings.getAppStoragePath());
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The same file name is reused, so each share overwrites the previous image.
        File file = new File(directory, "bilheteShareTemp.jpeg");
        // Hides the ad banner, option row, preview label and share button for the capture. Both
        // the success path and the failure path make them visible again.
        if (!this.appSettings.isWeeklyAdsRemoved()) {
            this.adBanner.setVisibility(View.GONE);
        }
        this.removeLayout.setVisibility(View.GONE);
        this.previewText.setVisibility(View.GONE);
        this.shareButton.setVisibility(View.GONE);
        // The one-second delay lets the hierarchy lay out again after the visibility changes,
        // before its size is read and drawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                BilheteShareActivity activity = BilheteShareActivity.this;
                try {
                    Date time = Calendar.getInstance().getTime();
                    // The ticket date is refreshed to the moment of sharing, in day/month/year
                    // form.
                    String today = new SimpleDateFormat("dd/MM/yyyy").format(time);
                    activity.dateText.setText(today);
                    activity.ticketView = activity.findViewById(R.id.ticketShare);
                    activity.ticketScroll = activity.findViewById(R.id.ticketShare);
                    activity.ticketHeight = activity.ticketScroll.getChildAt(0).getHeight();
                    int width = activity.ticketScroll.getChildAt(0).getWidth();
                    View ticket = activity.ticketView;
                    // The bitmap is sized from the content child, so off-screen parts of a long
                    // quota list are included.
                    Bitmap bitmap = Bitmap.createBitmap(width, activity.ticketHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The view background, or white when there is none, is painted first because
                    // JPEG has no alpha channel for transparent areas.
                    Drawable drawable = ticket.getBackground();
                    if (drawable != null) {
                        drawable.draw(canvas);
                    } else {
                        canvas.drawColor(Color.WHITE);
                    }
                    ticket.draw(canvas);
                    activity.ticketBitmap = bitmap;
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        // Quality 100 keeps the JPEG at the highest compression quality.
                        activity.ticketBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        try {
                            fileOutputStream.close();
                        } catch (IOException iOException) {
                            iOException.printStackTrace();
                        }
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    ContentResolver contentResolver = activity.getContentResolver();
                    // Rebuilds the path of the file just written, so the image can be read back
                    // through the content resolver.
                    String path = directory.getAbsolutePath() + "/bilheteShareTemp.jpeg";
                    Bitmap savedBitmap = null;
                    try {
                        try (InputStream in = activity.getContentResolver()
                                .openInputStream(Uri.fromFile(new File(path)))) {
                            savedBitmap = BitmapFactory.decodeStream(in);
                        }
                    } catch (IOException ioException) {
                        // the image is inserted without a bitmap
                    }
                    // Inserts the decoded image into the device gallery under a title made of
                    // "IMG_" plus the current milliseconds. The returned URI string becomes the
                    // stream extra.
                    String imageUri = MediaStore.Images.Media.insertImage(contentResolver, savedBitmap, "IMG_" + Calendar.getInstance().getTimeInMillis(), null);
                    // The share carries a promotional caption alongside the image.
                    intent.putExtra("android.intent.extra.TEXT", "''Bilhete personalizado'' do aplicativo Sorteador \uD83D\uDC49\uD83C\uDFFC https://play.google.com/store/apps/details?id=br.com.obroria.sortear");
                    intent.putExtra("android.intent.extra.STREAM", Uri.parse(imageUri));
                    intent.setType("image/*");
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(R.string.info_txt_escolha)));
                    if (activity.raffle.image.length() > 0) {
                        activity.photoCheck.setVisibility(View.VISIBLE);
                    }
                    if (!activity.appSettings.isWeeklyAdsRemoved()) {
                        activity.adBanner.setVisibility(View.VISIBLE);
                    }
                    activity.removeLayout.setVisibility(View.VISIBLE);
                    activity.previewText.setVisibility(View.VISIBLE);
                    activity.shareButton.setVisibility(View.VISIBLE);
                } catch (Exception exception) {
                    activity.shareAlternativeText("Erro inesperado!");
                    // The controls hidden for the capture come back, so the user can share again.
                    if (!activity.appSettings.isWeeklyAdsRemoved()) {
                        activity.adBanner.setVisibility(View.VISIBLE);
                    }
                    activity.removeLayout.setVisibility(View.VISIBLE);
                    activity.previewText.setVisibility(View.VISIBLE);
                    activity.shareButton.setVisibility(View.VISIBLE);
                }
            }
        }, 1000L);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bilhete_share);

        // Preferences file holding the custom status colours read below; each lookup falls back to
        // a colour resource.
        prefsStore = new PreferencesStore(getSharedPreferences("configGerais", MODE_PRIVATE));
        appSettings = new BackupHelper(this);
        removeLayout = findViewById(R.id.llRemoverBS);
        pixImage = findViewById(R.id.ivBSChavePIX);
        pixKeyText = findViewById(R.id.tvBSChavePIX);
        pixCard = findViewById(R.id.cvBSChavePIX);
        pixCheck = findViewById(R.id.cbRemoverPIXBS);
        previewText = findViewById(R.id.TVPreVisualShare);
        titleText = findViewById(R.id.tituloTiketShare);
        raffleDescText = findViewById(R.id.tckt1TVRifaDescShare);
        prizeLabelText = findViewById(R.id.tckt1TVPremioShare);
        prizeValueText = findViewById(R.id.tckt1TVPremioValorShare);
        numberLabelText = findViewById(R.id.tckt1TVNumeroShare);
        numberValueText = findViewById(R.id.tckt1TVNumeroValorShare);
        dateText = findViewById(R.id.tckt1TVData1ValorShare);
        secondDateText = findViewById(R.id.tckt1TVData2ValorShare);
        moneyValueText = findViewById(R.id.tckt2TVMoneyValorShare);
        statusCard = findViewById(R.id.backgroundStatusShare);
        ticketCard = findViewById(R.id.CardViewIVBilheteShare);
        ticketImage = findViewById(R.id.IVBilheteShare);
        photoCheck = findViewById(R.id.checkFotoRifaShare);
        dateCheck = findViewById(R.id.checkDataRifaShare);
        drawDateLayout = findViewById(R.id.dataSorteioViewShare);
        shareButton = findViewById(R.id.btnCompartBilheteShare);

        raffleRepository = new RaffleDatabase(this);

        adBanner = findViewById(R.id.AVBanner_BilheteShare);
        // The banner is shown and an ad requested only while the weekly ad removal is inactive.
        adBanner.setVisibility(appSettings.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        if (!appSettings.isWeeklyAdsRemoved()) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            AdRequest adRequest = requestBuilder.build();
            adBanner.loadAd(adRequest);
        }

        // Keys are read exactly as the caller stores them, so the key spellings must match on both
        // sides.
        raffleId = getIntent().getExtras().getInt("IndentificadorRifa", 0);
        status = getIntent().getExtras().getInt("Status", 0);
        quotas = getIntent().getExtras().getString("Cotas", "");
        currentView = getIntent().getExtras().getString("visaoAtual", "");

        raffle = raffleRepository.findRaffle(raffleId);
        // The count drives the title, its singular or plural wording, and the 500-quota limit in
        // CompartShare.
        quotaCount = quotas.split(", ").length;

        if (status == 0) {
            statusCard.setCardBackgroundColor(prefsStore.getInt("COR_DISPONIVEL", getResources().getColor(R.color.disponivel)));
            titleText.setText(quotaCount == 1 ? quotaCount + " Disponível" : quotaCount + " Disponíveis");
        } else if (status == 1) {
            statusCard.setCardBackgroundColor(prefsStore.getInt("COR_RESERVADO", getResources().getColor(R.color.reservado)));
            titleText.setText(quotaCount == 1 ? quotaCount + " Reservado" : quotaCount + " Reservados");
        } else {
            statusCard.setCardBackgroundColor(prefsStore.getInt("COR_PAGO", getResources().getColor(R.color.pago)));
            titleText.setText(quotaCount == 1 ? quotaCount + " Pago" : quotaCount + " Pagos");
        }

        // The label is singular only when exactly one quota is shown.
        numberLabelText.setText(quotaCount == 1 ? "Cota" : "Cotas");
        numberValueText.setText(quotas.replace(", ", " | "));
        secondDateText.setText(raffle.drawDate);
        raffleDescText.setText(raffle.name);
        // Uses the same prize separator as the text share, but lists the prizes one per line
        // without asterisks.
        prizeLabelText.setText((raffle.prizes.split(" <-@@-> ").length == 1) ? "Prêmio" : "Prêmios");
        prizeValueText.setText(raffle.prizes.replace(" <-@@-> ", "\n"));
        // The photo card and its checkbox appear only when the raffle has a stored image string.
        ticketCard.setVisibility(raffle.image.length() > 0 ? View.VISIBLE : View.GONE);
        photoCheck.setVisibility(raffle.image.length() > 0 ? View.VISIBLE : View.GONE);
        
        // The image is stored as Base64 text and decoded before loading; passing null leaves the
        // image view without content.
        Glide.with(this).load(
        raffle.image.length() > 0 ?
                BackupHelper.decodeBase64Image(raffle.image) :
                null
        ).into(ticketImage);

        moneyValueText.setText(BackupHelper.formatCurrency(Double.parseDouble(raffle.getQuotaValue())));

        Date time = Calendar.getInstance().getTime();
        String today = new SimpleDateFormat("dd/MM/yyyy").format(time);
        dateText.setText(today);

        // Without a key, the PIX checkbox, card and QR code keep their layout defaults.
        String pixKey = raffle.pixKey;
        if (pixKey != null && pixKey.length() > 0) {
            pixCheck.setVisibility(View.VISIBLE);
            pixCard.setVisibility(View.VISIBLE);
            pixKeyText.setText(raffle.pixKey);
            Glide.with(this).load(this.appSettings.createQrCode(raffle.pixKey)).into(pixImage);
        }

        // A checked box removes the photo card with GONE, so the ticket shrinks before capture.
        photoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BilheteShareActivity activity = BilheteShareActivity.this;
                activity.ticketCard.setVisibility(activity.photoCheck.isChecked() ? View.GONE : View.VISIBLE);
            }
        });

        dateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BilheteShareActivity activity = BilheteShareActivity.this;
                // The draw date uses INVISIBLE, so it is hidden but still keeps its space in the
                // ticket.
                activity.drawDateLayout.setVisibility(activity.dateCheck.isChecked() ? View.INVISIBLE : View.VISIBLE);
            }
        });

        pixCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BilheteShareActivity activity = BilheteShareActivity.this;
                // Like the photo, the PIX card collapses completely when its box is checked.
                activity.pixCard.setVisibility(activity.pixCheck.isChecked() ? View.GONE : View.VISIBLE);
            }
        });
    }
}
