/*
 * Screen that draws numbers from a range without repeating them within a session. Taps on the draw
 * button go to SemrepeticaoSortearListener, which fills remainingNumbers and starts a
 * CountdownSortearTimer. The timer flashes random values while it runs; when it ends it takes the
 * drawn numbers out of remainingNumbers, stores each one in the numeros table and opens the
 * history through showRanking. The table, remainingNumbers and drawnCount hold one session's
 * state. Reset and cancelling the history clear all three, and going back or switching modes empty
 * the table. Ads are loaded and shown only when helper.isWeeklyAdsRemoved() returns false.
 */
package br.com.obroria.sortear.numeros;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import br.com.obroria.sortear.R;
import app.ranking.RankingItem;
import app.backup.BackupHelper;

import java.util.ArrayList;
import java.util.Random;

import n3.InterstitialLoadCallback;
import n3.ResetInterstitialLoadCallback;
import n3.SpeedSeekBarListener;

public class SemrepeticaoActivity extends AppCompatActivity {
    public AdView adView;
    public InterstitialAd resetInterstitialAd;
    public InterstitialAd interstitialAd;
    public BackupHelper helper;
    public TextView resultText, timerLabel;
    public EditText startNumberInput, endNumberInput, quantityInput;
    public CardView resetCard, rankingCard;
    public CheckBox multipleCheckBox;
    public LinearLayout quantityLayout, howToLayout;
    public ImageView lockIcon;
    public final ArrayList<String> drawnNumbers = new ArrayList<>();
    /**
     * Pool of values still available in this session; each drawn value is removed from it, which
     * is what stops repeats.
     */
    public final ArrayList<Integer> remainingNumbers = new ArrayList<>();
    public final ArrayList<RankingItem> rankingItems = new ArrayList<>();
    /**
     * drawnCount goes up when a draw starts and is overwritten by showRanking with the number of
     * stored rows; the listener treats zero as "no draw yet" and builds the pool. rangeSize is end
     * minus start, so start 3 and end 7 give 4 and a pool of 5 values.
     */
    public int drawnCount = 0, rangeSize = 0;
    public SeekBar speedSeekBar;
    /**
     * Read by the listener to pick the timer length: speedProgress * 600 ms when speedEnabled is
     * set, otherwise 9600 ms.
     */
    public int speedProgress = 0;
    public boolean speedEnabled = false;
    public Button sortButton;
    /**
     * Running draw timer, kept so onDestroy can cancel it.
     */
    public CountdownSortearTimer sortTimer;
    /**
     * Opened in onCreate and closed in onDestroy; its numeros table holds one text row per drawn
     * number of the current session.
     */
    public SQLiteDatabase database;
    public AdRequest adRequest;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_semrepeticao);

        helper = new BackupHelper(this);
        adView = findViewById(R.id.adView_semrepeticao);
        adView.setVisibility(helper.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        // Both interstitials are requested only when ads are not removed, so the fields stay null
        // otherwise and every show call checks for null.
        if (!helper.isWeeklyAdsRemoved()) {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);


            InterstitialAd.load(SemrepeticaoActivity.this ,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    adRequest, new InterstitialLoadCallback(this));

            InterstitialAd.load(SemrepeticaoActivity.this ,
                    "YOUR_RESET_INTERSTITIAL_AD_UNIT_ID",
                    adRequest, new ResetInterstitialLoadCallback(this));
        }

        quantityInput = findViewById(R.id.etQtdNumSemRep);
        quantityLayout = findViewById(R.id.llQtdNumSemRep);
        multipleCheckBox = findViewById(R.id.cbVariosNumSemRep);
        // Toggling clears the quantity and shows its row only while checked, so a hidden row never
        // keeps an old quantity.
        multipleCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityInput.setText("");
                quantityLayout.setVisibility(multipleCheckBox.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An exact "0" is turned into "1", so a typed quantity of zero cannot reach the
                // draw loop.
                if (s.toString().equalsIgnoreCase("0")) {
                    quantityInput.setText("1");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        timerLabel = findViewById(R.id.ViewContagemTimeNumerosSR);
        speedSeekBar = findViewById(R.id.seekBarTempoNumeroSR);
        howToLayout = findViewById(R.id.comoUsarNumeroSemRep);
        sortButton = findViewById(R.id.btnS);
        resetCard = findViewById(R.id.reset1);
        rankingCard = findViewById(R.id.ranking1);
        startNumberInput = findViewById(R.id.numeroI);
        endNumberInput = findViewById(R.id.numeroF);
        resultText = findViewById(R.id.txtS);
        lockIcon =findViewById(R.id.IV_lock);

        // Validation and the start of a draw are handled in SemrepeticaoSortearListener.
        sortButton.setOnClickListener(new SemrepeticaoSortearListener(this));
        lockIcon.setVisibility(View.INVISIBLE);


        // The table is created only if it is absent, so rows survive until one of the clearing
        // paths runs; they are not cleared on destroy.
        database = this.openOrCreateDatabase("numerosDB", Context.MODE_PRIVATE, null);

        database.execSQL("CREATE TABLE IF NOT EXISTS numeros(Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "numero VARCHAR);");

        howToLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                helper.openUrl("https://tutorial.example/sem-repeticao");
            }
        });

        speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
    }

    /**
     * One draw: it ticks every 50 ms for the length passed in, and the real drawing happens only
     * in onFinish.
     */
    public final class CountdownSortearTimer extends CountDownTimer {
        public CountdownSortearTimer(long millisInFuture) {
            super(millisInFuture, 50);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows a random value in [start, end] as animation only, without touching the pool.
            // Example: start 1 and end 10 give (int)(random * 10 + 1), which is 1 to 10.
            resultText.setText(String.valueOf((int) (Math.random() * (Integer.parseInt(endNumberInput.getText().toString()) + 1 - Integer.parseInt(startNumberInput.getText().toString())) + Integer.parseInt(startNumberInput.getText().toString()))));
        }

        @Override
        public void onFinish() {
            // Take the requested amount of numbers out of the pool so none repeats
            int quantidade = quantityInput.getText().toString().isEmpty() ? 1 : Integer.parseInt(quantityInput.getText().toString());
            // Each pass picks a random index, removes that value from remainingNumbers and inserts
            // it into numeros, so the values of one draw are all different. Example: pool [4, 5,
            // 6] with quantity 2 leaves one value. resultText ends up showing the last value
            // drawn.
            for (int i = 0; i < quantidade; i++) {
                int random = (new Random().nextInt(remainingNumbers.size()));
                int value = remainingNumbers.get(random);
                remainingNumbers.remove(random);
                resultText.setText(String.valueOf(value));
                database.execSQL("INSERT INTO numeros (numero) VALUES (?);",
                        new Object[]{resultText.getText().toString()});

                sortButton.setEnabled(true);
                sortButton.setText(getText(R.string.btn_sortear));
                resetCard.setEnabled(true);
                rankingCard.setEnabled(true);
            }
            // The history dialog opens on its own after the last number is stored.
            showRanking();

        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Shows the interstitial only if it has loaded and ads are not removed, then clears the
        // session's rows before finishing.
        if (!helper.isWeeklyAdsRemoved() && interstitialAd!= null) {
            interstitialAd.show(SemrepeticaoActivity.this);
        }
        database.execSQL("DELETE FROM numeros");
        SemrepeticaoActivity.this.finish();
    }

    /**
     * Alert with a single Ok button that only closes it; the listener uses it for its validation
     * messages.
     */
    public final void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SemrepeticaoActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("Ok", null);
        builder.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the database closes because its onFinish writes to the
        // table.
        if (sortTimer != null) sortTimer.cancel();
        database.close();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Attaches the slide-in animation to the how-to row on every resume.
        Animation animleft = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.leftview_animation);
        howToLayout.setAnimation(animleft);
    }

    @SuppressLint("WrongConstant")
    public void ranking_S(View view) {
        showRanking();
        }

    /**
     * Rebuilds rankingItems from every row in cursor order, labelled 1º, 2º and so on, and sets
     * drawnCount to the row count. Example: rows 7 and 2 give "1º Número: 7", "2º Número: 2" and a
     * count of 2.
     */
    public final void showRanking() {
        rankingItems.clear();
        drawnCount = 0;
        Cursor cursor = database.rawQuery("SELECT * FROM numeros", null);

        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                drawnCount = drawnCount + 1;
                // Column 1 is numero; column 0 is Id.
                rankingItems.add(new RankingItem(drawnCount + "º Número: ", cursor.getString(1)));
            }
        }
        cursor.close();

        // Closing the ranking dialog starts a new draw from scratch
        helper.showRankingDialog(drawnCount, "", rankingItems).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {


                // Runs only when the dialog is cancelled (back or touch outside), not on a plain
                // dismiss.
                if (!helper.isWeeklyAdsRemoved() && interstitialAd!= null) {
                    interstitialAd.show(SemrepeticaoActivity.this);
                }
                // Clears the inputs, pool, count and table, much like the sim_reset button, so the
                // next tap builds a fresh pool from new bounds.
                quantityInput.setText("");
                multipleCheckBox.setEnabled(true);
                quantityInput.setEnabled(true);
                rankingItems.clear();
                remainingNumbers.clear();
                startNumberInput.setText("");
                endNumberInput.setText("");
                resultText.setText("");
                drawnCount = 0;
                database.execSQL("DELETE FROM numeros");
                sortButton.setEnabled(true);
                startNumberInput.setEnabled(true);
                endNumberInput.setEnabled(true);
                lockIcon.setVisibility(View.INVISIBLE);
                dialog.dismiss();
            }
        });
    }

    public void voltarS(View view) {
        if (!helper.isWeeklyAdsRemoved() && interstitialAd!= null) {
            interstitialAd.show(SemrepeticaoActivity.this);
        }
        // As on system back, the table is emptied on leaving.
        database.execSQL("DELETE FROM numeros");
        SemrepeticaoActivity.this.finish();
    }

    /**
     * Asks for confirmation in a bottom sheet that touching outside does not close: sim_reset
     * clears the whole session, and nao_reset just closes the sheet.
     */
    public void resetar_S(View view) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(SemrepeticaoActivity.this);
        View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_bottom_sheetreset, findViewById(R.id.bottomSheetContainerreset));
        bottomSheetView.findViewById(R.id.sim_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityInput.setText("");
                multipleCheckBox.setEnabled(true);
                quantityInput.setEnabled(true);
                drawnNumbers.clear();
                remainingNumbers.clear();
                startNumberInput.setText("");
                endNumberInput.setText("");
                resultText.setText("");
                drawnCount = 0;
                database.execSQL("DELETE FROM numeros");
                sortButton.setEnabled(true);
                startNumberInput.setEnabled(true);
                endNumberInput.setEnabled(true);
                lockIcon.setVisibility(View.INVISIBLE);
                // The reset interstitial is shown after the state has been cleared.
                if (!helper.isWeeklyAdsRemoved() && resetInterstitialAd!= null) {
                    resetInterstitialAd.show(SemrepeticaoActivity.this);
                }
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetView.findViewById(R.id.nao_reset).setOnClickListener(new DismissDialogListener(bottomSheetDialog));
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
    }

    /**
     * Switches to the mode with repetition. The table is cleared first so no history carries over,
     * and this activity finishes so back does not return to it.
     */
    public void comrepeticao(View view) {
        database.execSQL("DELETE FROM numeros");
        if (!helper.isWeeklyAdsRemoved() && interstitialAd!= null) {
            interstitialAd.show(SemrepeticaoActivity.this);
        }

        Intent intent = new Intent(SemrepeticaoActivity.this, ComrepeticaoActivity.class);
        startActivity(intent);
        SemrepeticaoActivity.this.finish();
    }

}
