/*
 * Draws random integers within a user-given inclusive range, rolling visible values before
 * settling, and keeps each result in the numeros table of a private SQLite database. A
 * SorteioTimer flickers random values on each tick. On finish it draws the requested count of
 * numbers, inserts each one, re-enables the controls and opens the history through loadRanking.
 * Cancelling that history dialog, confirming a reset, leaving by back or the back view, or
 * switching to the no-repeat screen all empty the table. Banner and interstitial ads are loaded
 * and shown only while helper reports that weekly ad removal is off.
 */
package br.com.obroria.sortear.numeros;

import android.app.Dialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import br.com.obroria.sortear.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import listeners.AdLoadCallbackFirst;
import listeners.AdLoadCallbackSecond;
import listeners.AdLoadCallbackThird;
import listeners.TempoSeekBarListener;

import app.ranking.RankingItem;

import app.backup.BackupHelper;

import java.util.ArrayList;

public class ComrepeticaoActivity extends AppCompatActivity {

    public AdView adView;

    public SQLiteDatabase db;

    /**
     * The three interstitials are shown on leaving, on cancelling the history and on reset
     * respectively, and each show is guarded by a null check.
     */
    public InterstitialAd backAd;

    public InterstitialAd resetAd;

    public InterstitialAd rankingAd;

    public AdRequest adRequest;

    public EditText quantidade_C;
    public LinearLayout llQtdC;
    public android.widget.ImageView lock_C;
    public SorteioTimer sorteio_tempo;

    public BackupHelper helper;

    public boolean speedEnabled = false;
    public int progresschanged = 0;

    public LinearLayout comoUsarC;

    public CheckBox variosNum;

    public Button btn_C;

    public CardView reset_C, ranking_C;

    public TextView timerC;

    public SeekBar timeSeekBar;

    public EditText inicial_C, final_C;

    public TextView txt_C;

    /**
     * Raw list of RankingItem rows for the history dialog, rebuilt from the table on each
     * loadRanking call.
     */
    public final ArrayList array_C = new ArrayList<>();

    /**
     * contra_C counts history rows and numbers their labels, and it returns to 0 whenever the
     * history is cleared.
     */
    public int contra_C = 0;
    public int contador = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comrepeticao);

        helper = new BackupHelper(this);

        adView = findViewById(R.id.adView_comrepeticao);
        adView.setVisibility(helper.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);

        // All three interstitials share one AdRequest and are requested only when ads are not
        // removed.
        if (!helper.isWeeklyAdsRemoved()) {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            InterstitialAd.load(
                    this,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID_1",
                    adRequest,
                    new AdLoadCallbackFirst(this)
            );

            InterstitialAd.load(
                    this,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID_2",
                    adRequest,
                    new AdLoadCallbackSecond(this)
            );

            InterstitialAd.load(
                    this,
                    "YOUR_INTERSTITIAL_AD_UNIT_ID_3",
                    adRequest,
                    new AdLoadCallbackThird(this)
            );
        }


        quantidade_C = findViewById(R.id.etQtdNumComRep);
        llQtdC = findViewById(R.id.llQtdNumComRep);
        variosNum = findViewById(R.id.cbVariosNumComRep);
        // Toggling the checkbox always empties the quantity and shows the quantity row only when
        // checked; an empty quantity makes onFinish draw a single number.
        variosNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantidade_C.setText("");
                llQtdC.setVisibility(variosNum.isChecked() ? View.VISIBLE : View.GONE);
            }
        });

        quantidade_C.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone 0 is replaced with 1 so at least one number is drawn; the nested change
                // to "1" passes this check without further change.
                if(s.toString().equalsIgnoreCase("0")) {
                    quantidade_C.setText("1");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        timerC = findViewById(R.id.ViewContagemTimeNumerosCR);
        timeSeekBar = findViewById(R.id.seekBarTempoNumeroCR);
        comoUsarC = findViewById(R.id.comoUsarNumeroComRep);
        btn_C = findViewById(R.id.btn_C);
        reset_C = findViewById(R.id.reset2);
        ranking_C = findViewById(R.id.ranking2);
        inicial_C = findViewById(R.id.inicialC);
        final_C = findViewById(R.id.finalC);
        txt_C = findViewById(R.id.txtC);
        lock_C = findViewById(R.id.IV_lock2);

        btn_C.setOnClickListener(new ComrepeticaoSortearListener(this));

        lock_C.setVisibility(View.INVISIBLE);

        db = openOrCreateDatabase("numerosDB", MODE_PRIVATE, null);

        // Id is column 0 and numero is column 1, which loadRanking reads with getString(1);
        // numbers are stored as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS numeros(Id INTEGER PRIMARY KEY AUTOINCREMENT,numero VARCHAR);");

        comoUsarC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                helper.openUrl("https://youtu.be/Xu2jdP3lYNQ");
            }
        });

        timeSeekBar.setOnSeekBarChangeListener(new TempoSeekBarListener(this));
    }

    public void semrepeticao(View view){

        // The history is emptied before the interstitial and the switch to SemrepeticaoActivity,
        // so it does not carry over to that screen.
        db.execSQL("DELETE FROM numeros");

        if (!helper.isWeeklyAdsRemoved()) {
            if (backAd != null) {
                backAd.show(this);
            }
        }

        Intent sem = new Intent(ComrepeticaoActivity.this, SemrepeticaoActivity.class);
        startActivity(sem);

        finish();
    }

    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, but the ad and the table clearing
        // below still run within this call.
        super.onBackPressed();

        if (!helper.isWeeklyAdsRemoved()) {
            if (backAd != null) {
                backAd.show(this);
            }
        }

        db.execSQL("DELETE FROM numeros");

        finish();
    }

    public void ranking_C(View view){
        loadRanking();
    }

    /**
     * Rebuilds the history from the whole table in row order, labelling rows 1º Número:, 2º
     * Número: and so on, then shows it with the row count through helper's ranking dialog. An
     * empty table still opens the dialog, with a count of 0.
     */
    public void loadRanking() {
        array_C.clear();

        contra_C = 0;

        Cursor cursor = db.rawQuery("SELECT * FROM numeros", null);

        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                contra_C++;
                String SorteioNumero = contra_C + "º Número: ";
                array_C.add(new RankingItem(SorteioNumero, cursor.getString(1)));
            }
        }
        cursor.close();

        Dialog dialog = helper.showRankingDialog(contra_C, "", array_C);

        // Only cancellation of the dialog runs this: it shows the ranking interstitial, then
        // resets inputs, list, counter and table, so viewing the history ends the round.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (!helper.isWeeklyAdsRemoved()) {
                    if (rankingAd != null) {
                        rankingAd.show(ComrepeticaoActivity.this);
                    }
                }

                quantidade_C.setText("");
                variosNum.setEnabled(true);
                quantidade_C.setEnabled(true);
                array_C.clear();
                inicial_C.setText("");
                final_C.setText("");
                txt_C.setText("");
                inicial_C.setEnabled(true);
                final_C.setEnabled(true);
                contra_C = 0;
                db.execSQL("DELETE FROM numeros");
            }
        });
    }

    public void voltarC(View view){
        if (!helper.isWeeklyAdsRemoved()) {
            if (backAd != null) {
                backAd.show(this);
            }
        }
        // As on system back, the history is deleted on leaving.
        db.execSQL("DELETE FROM numeros");
        finish();
    }

    public void resetar_C(View view){
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ComrepeticaoActivity.this);
        View view_c= LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.layout_bottom_sheetreset,
                findViewById(R.id.bottomSheetContainerreset)
        );
        // Confirming resets the same state as cancelling the history dialog, then shows the reset
        // interstitial and closes the sheet.
        view_c.findViewById(R.id.sim_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantidade_C.setText("");
                variosNum.setEnabled(true);
                quantidade_C.setEnabled(true);
                array_C.clear();
                inicial_C.setText("");
                final_C.setText("");
                txt_C.setText("");
                inicial_C.setEnabled(true);
                final_C.setEnabled(true);
                contra_C = 0;
                db.execSQL("DELETE FROM numeros");
                if (!helper.isWeeklyAdsRemoved()) {
                    if (resetAd != null) {
                        resetAd.show(ComrepeticaoActivity.this);
                    }
                }
                bottomSheetDialog.dismiss();
            }
        });

        view_c.findViewById(R.id.nao_reset).setOnClickListener(new DismissOnClickListener(bottomSheetDialog));

        bottomSheetDialog.setContentView(view_c);
        // Outside taps cannot close the sheet, so the user must choose yes or no.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Animation aniSlide1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.leftview_animation);
        comoUsarC.setAnimation(aniSlide1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from inserting into the database after the close
        // below.
        if(sorteio_tempo != null) {
            sorteio_tempo.cancel();
        }
        db.close();
    }

    public final class SorteioTimer extends CountDownTimer {
        public SorteioTimer(long millisInFuture) {
            // Ticks every 50 ms, so the shown number changes about twenty times a second until the
            // given duration ends.
            super(millisInFuture, 50);
        }

        public void onFinish() {
            // Defaults to one draw when the quantity field is empty, as it always is while the
            // checkbox is off.
            int tentativas = 1;

            if(!quantidade_C.getText().toString().isEmpty()) {
                tentativas = Integer.parseInt(quantidade_C.getText().toString());
            }

            for(int i=0;i<tentativas;i++) {
                // Maps Math.random() in [0,1) onto the inclusive range: with 1 and 6, random times
                // 6 gives 0 to under 6, plus 1 gives 1.0 to under 7.0, and the int cast yields 1
                // to 6. Both fields must hold integers, because parseInt reads them on every draw.
                final int sorteado = (int) (Math.random() * ((Integer.parseInt(final_C.getText().toString()) + 1) -
                        Integer.parseInt(inicial_C.getText().toString())) + Integer.parseInt(inicial_C.getText().toString()));

                txt_C.setText(String.valueOf(sorteado));

                // Each drawn value is inserted, so a quantity of 3 adds three rows while the label
                // keeps only the last value.
                db.execSQL("INSERT INTO numeros (numero) VALUES ('"+txt_C.getText().toString()+"');");

                btn_C.setEnabled(true);
                btn_C.setText(getText(R.string.btn_sortear));

                ranking_C.setEnabled(true);
                reset_C.setEnabled(true);

                inicial_C.setEnabled(true);
                final_C.setEnabled(true);

                lock_C.setVisibility(View.INVISIBLE);

                variosNum.setEnabled(true);
                quantidade_C.setEnabled(true);
            }

            // Runs once after all draws and opens the history with every row stored so far.
            loadRanking();
        }

        public void onTick(long millisUntilFinished) {
            // Uses the same range formula as onFinish, but the value is only displayed and never
            // stored.
            final int sorteado = (int) (Math.random() * ((Integer.parseInt(final_C.getText().toString()) + 1) -
                    Integer.parseInt(inicial_C.getText().toString())) + Integer.parseInt(inicial_C.getText().toString()));

            txt_C.setText(String.valueOf(sorteado));
        }
    }
}
