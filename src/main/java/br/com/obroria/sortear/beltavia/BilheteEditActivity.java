/*
 * Builds a customizable ticket for a raffle buyer and shares it as an image. onCreate reads the
 * raffle id, buyer name, status and quota list from the intent extras, loads the raffle, and fills
 * the ticket views, adding a PIX card and QR code for reserved tickets. Checkboxes let the user
 * hide the photo, the draw date or the PIX card before sharing. ShareEdit hides the controls,
 * waits a second, and draws the scroll content into a bitmap. It writes that bitmap to a JPEG,
 * copies the JPEG into the media store and opens a share chooser, then shows the controls again.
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
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;

import app.dialog.MessageDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.backup.BackupHelper;
import app.backup.PreferencesStore;
import app.database.RaffleDatabase;

import br.com.obroria.sortear.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.model.Raffle;

public class BilheteEditActivity extends AppCompatActivity {

	public Button shareButton;
	public CardView statusCard;
	public CardView imageCard;
	public CheckBox photoCheck;
	public CheckBox dateCheck;
	public LinearLayout dataSorteioView;
	/**
	 * Holds NO_ID until onCreate reads the "IndentificadorRifa" extra.
	 */
	public int rifaId = NO_ID;
	public AdView adView;
	public Raffle raffle;
	/**
	 * Holds the most recent capture made by ShareEdit; it stays null until the first share.
	 */
	public Bitmap ticketBitmap = null;
	/**
	 * Comma-separated quota numbers; the count of entries drives both the label wording and the
	 * total price.
	 */
	public String cotas = "";
	public String customerName = "";
	/**
	 * A value of 1 means reserved; any other value is shown as paid.
	 */
	public int status = 0;
	public TextView ticketNumberLabel, ticketNumberValue, dataLabel1, dateValueText, totalText;
	public TextView data2ValueText, rifaDescText, prizeLabelText, prizeValueText, nameText, timeText;
	public TextView previewText, titleText;
	public ImageView ticketImage;
	public RaffleDatabase raffleRepository;
	public BackupHelper appHelper;
	public PreferencesStore configPreferences;
	public CardView pixCard;
	public ImageView pixImage;
	public TextView pixKeyText;
	public CheckBox pixRemoveCheck;
	public LinearLayout removeLayout;
	public static final int NO_ID = 0;

	/**
	 * Set on each capture from the scroll view's child, so they match the full content rather than
	 * the visible window.
	 */
	public int ticketHeight;
	public int ticketWidth;
	/**
	 * Steps must stay in this order: hide the controls, let a layout pass run, capture the view,
	 * save it, then share. Any exception in the delayed block shows an error dialog and restores
	 * the hidden controls.
	 */
	public void ShareEdit(View view) {

		final Context mContext = getApplicationContext();
		MessageDialog messageDialog = new MessageDialog(1, R.style.sucess, mContext, "Aguarde!" + "\n" + "Gerando bilhete personalizado...");
		messageDialog.show();

		File dir = new File(appHelper.getAppStoragePath());
		if(!dir.exists()) {
			dir.mkdirs();
		}

		// A fixed name, so each share overwrites the previous temporary JPEG.
		final File fileDestination = new File(dir, "bilheteEditTemp" + ".jpeg");

		// The banner, the remove options, the preview label and the button are hidden so they are
		// not drawn into the shared ticket.
		if(!appHelper.isWeeklyAdsRemoved()) {
			adView.setVisibility(View.GONE);
		}

		removeLayout.setVisibility(View.GONE);
		previewText.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);

		// The no-argument Handler posts to this thread's looper; the 1000 ms delay lets the
		// visibility changes be laid out before drawing.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				FileOutputStream fOut = null;
				try {

					// Refreshes the shown date and time so the image carries the moment of
					// sharing.
					updateDateAndTime();

					final View view = findViewById(R.id.ticketEdit);

					final NestedScrollView contentView =  findViewById(R.id.ticketEdit);
					// Measuring the child, not the NestedScrollView, captures content that is
					// scrolled off screen as well.
					ticketHeight = contentView.getChildAt(0).getHeight();
					ticketWidth  = contentView.getChildAt(0).getWidth();

					Bitmap.Config conf = Bitmap.Config.ARGB_8888;
					Bitmap bmp = Bitmap.createBitmap(ticketWidth, ticketHeight, conf); // this creates a MUTABLE bitmap
					Canvas canvas = new Canvas(bmp);

					// Painting the background, or white when there is none, first keeps
					// transparent areas from turning black in the JPEG, which has no alpha.
					Drawable bgDrawable =view.getBackground();
					if (bgDrawable!=null)
						bgDrawable.draw(canvas);
					else
						canvas.drawColor(Color.WHITE);
					view.draw(canvas);
					ticketBitmap = bmp;

					try {

						fOut = new FileOutputStream(fileDestination);
						// Quality 100 is the highest JPEG quality; it keeps text on the ticket
						// sharp.
						ticketBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

					} catch (Exception e) {
						e.printStackTrace();
						// No ticket was written, so none is shared.
						throw e;
					} finally {
						try {
							if (fOut != null)
								fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					Intent share = new Intent();
					String uri = "";

					share.setAction(Intent.ACTION_SEND);
					ContentResolver cr = getContentResolver();

					String text = "''Bilhete personalizado'' do aplicativo Sorteador " + "\uD83D\uDC49\uD83C\uDFFC" + " https://play.google.com/store/apps/details?id=br.com.obroria.sortear";
					String path = dir.getAbsolutePath() + "/bilheteEditTemp.jpeg";
					// Reads the saved JPEG back; getBitmap returns null when the file cannot be
					// opened.
					Bitmap bitmap = getBitmap(path);

					// insertImage adds the bitmap to the shared media store and returns the new
					// image's content URI as a string, which other apps can read.
					String bitmapPath = MediaStore.Images.Media.insertImage(cr, bitmap, "IMG_" + Calendar.getInstance().getTimeInMillis(), null);
					uri = bitmapPath;

					share.putExtra(Intent.EXTRA_TEXT, text);
					share.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
					share.setType("image/*");
					startActivity(Intent.createChooser(share, getResources().getText(R.string.info_txt_escolha)));

					// The photo checkbox is shown again only when the raffle has an image,
					// matching onCreate.
					if (raffle.image.length() > 0)
						photoCheck.setVisibility(View.VISIBLE);

					if (!appHelper.isWeeklyAdsRemoved()) {
						adView.setVisibility(View.VISIBLE);
					}

					removeLayout.setVisibility(View.VISIBLE);
					previewText.setVisibility(View.VISIBLE);
					shareButton.setVisibility(View.VISIBLE);

				} catch (Exception error) {
					error.printStackTrace();
					new MessageDialog(1, R.style.erro, mContext, "Erro inesperado!").show();
					// The controls hidden for the capture come back, so the user can share again.
					if (!appHelper.isWeeklyAdsRemoved()) {
						adView.setVisibility(View.VISIBLE);
					}
					removeLayout.setVisibility(View.VISIBLE);
					previewText.setVisibility(View.VISIBLE);
					shareButton.setVisibility(View.VISIBLE);
				}
			}
		}, 1000);
	}

	/**
	 * Opens the file through the content resolver with a file URI and decodes it. The stream is
	 * closed by try-with-resources.
	 */
	private Bitmap getBitmap (String path) {

		Bitmap bitmap=null;
		try {
			File file= new File(path);
			try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(file))) {
				bitmap = BitmapFactory.decodeStream(in);
			}

		} catch (IOException e){
			// a missing file leaves the bitmap null
		}
		return bitmap;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bilhete_edit);

		// The "configGerais" preferences hold the user's reserved and paid colors; the resource
		// colors are the fallbacks.
		configPreferences = new PreferencesStore(getSharedPreferences("configGerais", Context.MODE_PRIVATE));
		appHelper = new BackupHelper(this);

		pixRemoveCheck = (CheckBox) findViewById(R.id.cbRemoverPIXBE);
		removeLayout = (LinearLayout) findViewById(R.id.llRemoverBE);
		photoCheck = (CheckBox) findViewById(R.id.checkFotoRifaEdit);
		dateCheck = (CheckBox) findViewById(R.id.checkDataRifaEdit);

		dataSorteioView = (LinearLayout) findViewById(R.id.dataSorteioViewEdit);

		pixCard = (CardView) findViewById(R.id.cvBEChavePIX);
		pixImage = (ImageView) findViewById(R.id.ivBEChavePIX);

		pixKeyText = (TextView) findViewById(R.id.tvBEChavePIX);

		ticketNumberLabel = (TextView) findViewById(R.id.tckt1TVNumeroEdit);
		ticketNumberValue = (TextView) findViewById(R.id.tckt1TVNumeroValorEdit);

		dataLabel1 = (TextView) findViewById(R.id.tckt1TVData1Edit);
		dateValueText = (TextView) findViewById(R.id.tckt1TVData1ValorEdit);

		data2ValueText = (TextView) findViewById(R.id.tckt1TVData2ValorEdit);

		rifaDescText = (TextView) findViewById(R.id.tckt2TVRifaDescEdit);

		prizeLabelText = (TextView) findViewById(R.id.tckt2TVPremioEdit);
		prizeValueText = (TextView) findViewById(R.id.tckt2TVPremioValorEdit);

		nameText = (TextView) findViewById(R.id.tckt2TVNomeEdit);
		timeText = (TextView) findViewById(R.id.tckt2TVHoraEdit);

		previewText = (TextView) findViewById(R.id.TVPreVisualEdit);
		ticketImage = (ImageView) findViewById(R.id.IVBilheteEdit);
		titleText = (TextView) findViewById(R.id.tituloTiketEdit);
		imageCard = (CardView) findViewById(R.id.CardViewIVBilheteEdit);
		statusCard = (CardView) findViewById(R.id.backgroundStatusEdit);
		shareButton = (Button) findViewById(R.id.btnShareBilheteEdit);
		totalText = (TextView) findViewById(R.id.tvBETotal);

		raffleRepository = new RaffleDatabase(this);

		adView = (AdView) findViewById(R.id.AVBanner_BilheteEdit);
		// Ads are shown and loaded only while the weekly ad removal is inactive.
		adView.setVisibility(!appHelper.isWeeklyAdsRemoved() ? View.VISIBLE : View.GONE);

		if(!appHelper.isWeeklyAdsRemoved()) {

			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			AdRequest adRequest = adRequestBuilder.build();
			adView.loadAd(adRequest);

		}
		// getExtras() must be non-null, so the launching intent has to carry these extras.
		rifaId = getIntent().getExtras().getInt("IndentificadorRifa", 0);
		customerName = getIntent().getExtras().getString("nomeCliente", "");
		status = getIntent().getExtras().getInt("Status", 0);
		cotas = getIntent().getExtras().getString("Cotas", "");

		raffle = raffleRepository.findRaffle(rifaId);

		// Example: status 1 uses COR_RESERVADO; status 2 or 0 uses COR_PAGO.
		statusCard.setCardBackgroundColor(status == 1 ? configPreferences.getInt("COR_RESERVADO", getResources().getColor(R.color.reservado)) : configPreferences.getInt("COR_PAGO", getResources().getColor(R.color.pago)));

		titleText.setText(status == 1 ? "Reservado" : "Pago");

		// Example: "3,7,12" splits into 3 entries, giving "Suas cotas"; an empty string still
		// splits into one entry, giving "Sua cota".
		ticketNumberLabel.setText(cotas.split(",").length == 1 ? "Sua cota" : "Suas cotas");
		ticketNumberValue.setText(cotas);

		// The price is stored as a string; for example "2.50" with three quotas gives 7.5.
		double total = Double.parseDouble(raffle.getPrice()) * cotas.split(",").length ;
		totalText.setText(BackupHelper.formatCurrency(total));

		dataLabel1.setText(status == 1 ? "Data reserva" : "Data pagamento");
		data2ValueText.setText(raffle.date);

		rifaDescText.setText(raffle.description);

		// Prizes are stored in one string joined by " <-@@-> ". A single segment gives the
		// singular label, and the separators become line breaks for display.
		prizeLabelText.setText(raffle.prizes.split(" <-@@-> ").length == 1 ? "Prêmio" : "Prêmios");
		prizeValueText.setText(raffle.prizes.replace(" <-@@-> ", "\n"));

		imageCard.setVisibility(raffle.image.length() > 0 ? View.VISIBLE : View.GONE);
		photoCheck.setVisibility(raffle.image.length() > 0 ? View.VISIBLE : View.GONE);

		RequestManager glideManager = Glide.with(this);

		// An empty image string loads null, which leaves the ImageView without an image.
		glideManager.load(raffle.image.length() > 0 ? BackupHelper.decodeBase64Image(raffle.image) : null).into(ticketImage);

		nameText.setText(customerName);

		updateDateAndTime();

		// The PIX card and its remove checkbox appear only for reserved tickets whose key is
		// non-null and non-empty.
		if ((raffle.pixKey != null) && (status == 1)) {

			if (raffle.pixKey.length() > 0) {
				pixRemoveCheck.setVisibility(View.VISIBLE);
				pixCard.setVisibility(View.VISIBLE);
				pixKeyText.setText(raffle.pixKey);

				RequestManager glideManagerPIX = Glide.with(this);
				glideManagerPIX.load(appHelper.createQrCode(raffle.pixKey)).into(pixImage);
			}

		}
		photoCheck.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
					// A checked box hides the photo card; unchecking shows it again.
					imageCard.setVisibility(photoCheck.isChecked() ? View.GONE : View.VISIBLE);
			}
		});


		dateCheck.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
					// INVISIBLE keeps the date row's space, so the ticket layout does not shift.
					dataSorteioView.setVisibility(dateCheck.isChecked() ? View.INVISIBLE : View.VISIBLE);

			}
		});

		pixRemoveCheck.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A checked box hides the PIX card, so the shared image has no payment key.
				pixCard.setVisibility(pixRemoveCheck.isChecked() ? View.GONE : View.VISIBLE);
			}
		});


	}

	/**
	 * Called from onCreate and again just before each capture. It formats one timestamp with the
	 * device's default time zone, so the date and time always agree.
	 */
	public final void updateDateAndTime() {

		final Date startDate = Calendar.getInstance().getTime();

		// Date format
		final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		final String newDateString = dateFormat.format(startDate);

		// Time format
		final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
		final String newTimeString = timeFormat.format(startDate);

		dateValueText.setText(newDateString);
		timeText.setText(newTimeString);
	}

}
