/*
 * Runs a yes-or-no draw. Each pick takes one of two labels at random, writes it on screen and
 * colours the background and the floating button by it. The floating button starts a
 * ResultCountdown whose ticks re-pick every 50 ms, so the answer flickers. When the countdown
 * ends, or the cancel layout is tapped, the count controls come back, one last pick is made and
 * the circular reveal replays. The seek bar sets the countdown length, but only once the user has
 * touched it.
 */
package br.com.obroria.sortear.simNao;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.obroria.sortear.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class SimNaoActivity extends AppCompatActivity {

    public LinearLayout countLayout;
    public LinearLayout cancelLayout;
    public TextView countText;
    public TextView resultText;
    public ResultCountdown timer;
    public ConstraintLayout rootLayout;
    public SeekBar seekBar;
    public FloatingActionButton fab;
    /**
     * Last seek bar value; a started countdown lasts this value times 600 ms.
     */
    public int progress = 0;
    public static final int INITIAL_PROGRESS = 0;
    public AdView adView;
    public Animation slideAnimation;
    /**
     * Turns true on the first drag and is never reset, so from then on progress replaces the
     * default length.
     */
    public boolean userSeeking = false;
    public app.backup.BackupHelper helper;

    /**
     * The two labels the draw picks from; pickRandomResult chooses colours by matching the first
     * one by text, ignoring case.
     */
    public final ArrayList<String> options = new ArrayList<>(Arrays.asList("Sim", "N\u00e3o"));
    public final Random random = new Random();

    public final void revealRootLayout() {
        // The reveal grows from a point 44 dp in from the right and bottom edges; at a density of
        // 2 that is 88 px in from each.
        int cx = rootLayout.getRight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        int cy = rootLayout.getBottom() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        // The end radius is the larger side, e.g. 2000 px for a 1080 by 2000 view.
        float radius = Math.max(rootLayout.getWidth(), rootLayout.getHeight());
        Animator reveal = ViewAnimationUtils.createCircularReveal(rootLayout, cx, cy, 0, radius);
        reveal.setDuration(1500);
        // Made visible just before the animation starts, since a fresh onCreate leaves the layout
        // INVISIBLE until the reveal.
        rootLayout.setVisibility(View.VISIBLE);
        reveal.start();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // A running countdown is cancelled so its ticks stop touching this activity's views once
        // it closes.
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_nao);
        helper = new app.backup.BackupHelper(this);

         rootLayout = findViewById(R.id.backSimNao);
         seekBar = findViewById(R.id.seekBarSimNao);
         resultText = findViewById(R.id.simNao);
         countText = findViewById(R.id.tvContSimNao);
         fab = findViewById(R.id.fabSimNao);
         countLayout = findViewById(R.id.llContagemSimNao);
         cancelLayout = findViewById(R.id.cancelarSimNao);
         adView = findViewById(R.id.adViewSimNao);

        // When weekly ad removal holds, the banner is hidden and no ad request is sent.
        adView.setVisibility(helper.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);
        if (!helper.isWeeklyAdsRemoved()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                progress = value;
                countText.setText(helper.getDrawTimeLabel(progress));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        fab.setOnClickListener(view -> {

            slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.leftview_animation);
            cancelLayout.setVisibility(View.VISIBLE);
            cancelLayout.setAnimation(slideAnimation);
            countLayout.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);

            // The length is progress times 600 ms, so 5 gives 3000 ms; with no touch it is 16
            // times 600, or 9600 ms. The cast holds because start returns the same timer.
            if (userSeeking) {
                timer = (ResultCountdown) new ResultCountdown(progress * 600).start();
            } else {
                timer = (ResultCountdown) new ResultCountdown(16 * 600).start();
            }
        });

        // Runs only on a fresh start. The reveal needs the measured size, so it waits for the
        // first layout pass, then removes its listener so later layouts do not replay it.
        if (savedInstanceState == null) {
            rootLayout.setVisibility(View.INVISIBLE);
            ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        pickRandomResult();
                        revealRootLayout();
                        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
        cancelLayout.setOnClickListener(view -> {

            // Cancelling before the reset keeps a later tick from overwriting the final result
            // picked below.
            if(timer != null){
                timer.cancel();
            }
            cancelLayout.setVisibility(View.GONE);
            pickRandomResult();
            countLayout.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
            revealRootLayout();
        });
    }

    public final class ResultCountdown extends CountDownTimer {
        public ResultCountdown(long time) {
            // Ticks every 50 ms, so a 9600 ms run re-picks about 190 times before onFinish.
            super(time, 50);
        }
        @Override
        public final void onFinish() {
            cancelLayout.setVisibility(View.GONE);
            pickRandomResult();
            countLayout.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
            revealRootLayout();
        }
        @Override
        public final void onTick(long millisUntilFinished) {
            pickRandomResult();
        }
    }

    public final void pickRandomResult() {
        // nextInt over the list size gives index 0 or 1 with equal odds.
        String result = options.get(random.nextInt(options.size()));

        // Background and button get opposite colours: Sim gives a disponivel background with a
        // pago button, and any other label gives the reverse.
        rootLayout.setBackgroundColor(getResources().getColor(result.equalsIgnoreCase("Sim")
                ? R.color.disponivel
                : R.color.pago));
        resultText.setText(result);
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources()
                .getColor(result.equalsIgnoreCase("Sim") ? R.color.pago : R.color.disponivel)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a countdown that outlives the activity from running onFinish
        // against its views.
        if(timer != null){
            timer.cancel();
        }
    }
}
