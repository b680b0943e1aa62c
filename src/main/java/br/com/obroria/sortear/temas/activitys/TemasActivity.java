/*
 * Runs a themed draw: themes from a repository fill a carousel pager and a list, and a countdown
 * spins the pager until a random winner is chosen. The main draw button, or the draw button on the
 * winner sheet, locks the controls and calls startDraw. startDraw refills the pager from the full
 * theme list and starts a TemasCountdown, whose 50 ms ticks post a one-page scroll plus a check
 * that doubles the list at its end. Both onFinish and stopDraw unlock the controls. onFinish also
 * shows the winner in a bottom sheet and adds it to the ranking entries given to the ranking
 * dialog. Ads load only when weekly ad removal does not hold.
 */
package br.com.obroria.sortear.temas.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import br.com.obroria.sortear.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Random;

import callbacks.RootClickListener;

public class TemasActivity extends AppCompatActivity implements app.model.ThemeCallback {

    public RecyclerView themeList;
    public app.theme.ThemeAdapter themeAdapter;
    public int progress = 0;
    /**
     * Count of finished draws, used as the ordinal in the winner text and the ranking entries;
     * nothing in this class resets it.
     */
    public int winnerCount = 0;
    /**
     * Static, so it can be read without an instance; onBackPressed reads it and relies on onCreate
     * having set it.
     */
    public static BottomSheetBehavior<RelativeLayout> bottomSheet;
    public ImageView openButton;
    public LinearLayout titleLayout;
    public LinearLayout topButtonsLayout;
    public LinearLayout howToLayout;
    public LinearLayout cancelLayout;
    public RelativeLayout topLayout;
    public ViewPager2 themePager;
    public SeekBar timeSeekBar;
    public ImageView drawButton;
    public static TextView titleText1;
    public static TextView titleText2;
    public TextView timeText;
    public TemasCountdown countdown;
    public AnimationDrawable backgroundAnimation;
    public ImageButton overviewButton;
    public ImageButton rankingButton;
    public Animation slideAnimation;
    public boolean userSeeking = false;
    public AdView adView;
    /**
     * Items the pager shows. startDraw refills it from allThemes and loopRunnable grows it during
     * a draw, while allThemes keeps the list as first loaded.
     */
    public final ArrayList<app.themes.model.ThemeItem> displayedThemes = new ArrayList<>();
    public final ArrayList<app.themes.model.ThemeItem> allThemes = new ArrayList<>();
    /**
     * Created during field initialisation on the main thread, so both runnables run there and may
     * touch the pager.
     */
    public final Handler handler = new Handler();
    public int winnerIndex = 0;
    public int themeId = 0;
    public final ArrayList<app.ranking.RankingItem> rankingEntries = new ArrayList<>();
    public app.backup.BackupHelper helper;
    public app.themes.ThemeRepository themeRepository;

    /**
     * Moves the pager forward one page each time it runs.
     */
    public final Runnable scrollRunnable = () -> themePager.setCurrentItem(themePager.getCurrentItem() + 1);
    // when the pager reaches the last page the list is doubled so scrolling can go on
    public final Runnable loopRunnable = () -> {
        if (themePager.getCurrentItem() == displayedThemes.size()-1) {
            displayedThemes.addAll(displayedThemes);
            themePager.getAdapter().notifyDataSetChanged();
        }
    };

    public InterstitialAd interstitialAd;
    public AdRequest adRequest;


    /**
     * Takes a Boolean that gets unboxed, so null would throw; every caller here passes a literal
     * true or false.
     */
    public final void setControlsEnabled(Boolean available) {
        drawButton.setEnabled(available);
        timeSeekBar.setEnabled(available);
        topLayout.setEnabled(available);
    }

    public final class TemasCountdown extends CountDownTimer {
        public TemasCountdown(long duration) {
            // The 50 ms interval means each tick moves the pager one page.
            super(duration, 50);
        }
        @Override
        public final void onFinish() {
            setControlsEnabled(true);
            stopDraw(false);
            // Pending scroll and loop posts are removed so the pager does not move away from the
            // winner set below.
            handler.removeCallbacks(scrollRunnable);
            handler.removeCallbacks(loopRunnable);

            if (!displayedThemes.isEmpty()) {
                // Any index in the current list may win. Because the list is only ever doubled,
                // each entry of allThemes keeps equal odds: 3 themes doubled to 6 give each one 2
                // chances in 6.
                winnerIndex = new Random().nextInt(displayedThemes.size());
                themePager.setCurrentItem(winnerIndex);
                winnerCount++;

                // Line breaks in a title become " - ", so a title of A, newline, B shows as "A -
                // B".
                String winnerTitle = displayedThemes.get(winnerIndex).title.replace("\n", " - ");

             BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(TemasActivity.this);

                View sheetView = LayoutInflater.from(TemasActivity.this)
                        .inflate(R.layout.bottom_sheet_grid, findViewById(R.id.sheetGrid));
 ((TextView) sheetView.findViewById(R.id.setGanhadorTema))
         .setText(winnerCount + "\u00ba Vencedor foi: ''" + winnerTitle + "''");

         // Does the same as the overview button: opens the overview screen with the current
         // themeId.
         sheetView.findViewById(R.id.btnGeral)
         .setOnClickListener(v -> {
         Intent intent = new Intent(TemasActivity.this, VisaoGeralTemasActivity.class);
         intent.putExtra("idTema", themeId);
         startActivity(intent);
            bottomSheetDialog.dismiss();
        });

         sheetView.findViewById(R.id.btnRanking)
         .setOnClickListener(v -> {
         helper.showRankingDialog(winnerCount, "", rankingEntries)
         .setOnCancelListener(new callbacks.RankingCancelListener(TemasActivity.this));
                bottomSheetDialog.dismiss();
        });

         sheetView.findViewById(R.id.btnSortear)
         .setOnClickListener(v -> {
             // Locked as by the main draw button, so no second countdown can start meanwhile.
             setControlsEnabled(false);
         startDraw(TemasActivity.this);
             bottomSheetDialog.dismiss();
        });

         bottomSheetDialog.setContentView(sheetView);
                bottomSheetDialog.show();

                // The entry is added after the sheet is shown, under the same ordinal used in its
                // text.
                rankingEntries.add(new app.ranking.RankingItem(winnerCount + "\u00ba Nome: ", winnerTitle));
            }
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // A zero delay queues both actions on the handler's thread after this tick returns,
            // scroll first.
            handler.postDelayed(scrollRunnable, 0);
            handler.postDelayed(loopRunnable, 0);
        }
    }

    public static void startDraw(TemasActivity temasActivity) {
        // Static, with the activity passed in; both callers pass this activity.
        temasActivity.slideAnimation = AnimationUtils.loadAnimation(temasActivity.getApplicationContext(), R.anim.leftview_animation);
        temasActivity.cancelLayout.setVisibility(View.VISIBLE);
        temasActivity.cancelLayout.setAnimation(temasActivity.slideAnimation);
        // Clearing and refilling from allThemes drops the copies loopRunnable added in the last
        // draw, and the pager gets a new adapter over the reset list.
        temasActivity.displayedThemes.clear();
        temasActivity.displayedThemes.addAll(temasActivity.allThemes);
        temasActivity.themePager.setAdapter(new app.theme.ContentAdapter(temasActivity, temasActivity.displayedThemes));
        // Progress times 600 ms once the seek bar has been touched, so 10 gives 6000 ms; otherwise
        // 9600 ms.
        if (temasActivity.userSeeking) {
            temasActivity.countdown = (TemasCountdown) temasActivity.new TemasCountdown(temasActivity.progress * 600).start();
        } else {
            temasActivity.countdown = (TemasCountdown) temasActivity.new TemasCountdown(16 * 600).start();
        }
    }

    /**
     * Unlocks the controls, cancels any countdown and hides the cancel layout; only the cancel
     * layout passes true and gets the cancellation dialog.
     */
    public final void stopDraw(Boolean erro) {
        setControlsEnabled(true);
        if (countdown != null) {
            countdown.cancel();
        }
        cancelLayout.setVisibility(View.GONE);
        if (erro) {
            new app.dialog.MessageDialog(1, R.style.erro, this, "Sorteio cancelado!").show();
        }
    }

    @Override
    public final void onBackPressed() {
        // An expanded sheet is collapsed instead of leaving; either way any draw is stopped
        // without the cancellation dialog.
        if (TemasActivity.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            TemasActivity.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
        stopDraw(false);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setStatusBarColor(Color.BLACK);
        window.setNavigationBarColor(Color.BLACK);

        setContentView(R.layout.activity_temas);

        helper = new app.backup.BackupHelper(this);

         adView = findViewById(R.id.avADSTemas);
        adView.setVisibility(helper.isWeeklyAdsRemoved() ? View.GONE : View.VISIBLE);

        if (!helper.isWeeklyAdsRemoved()) {
            // One request is built and reused for both the banner and the interstitial load, whose
            // result is passed to InterstitialLoadHandler.
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            InterstitialAd.load(
                    this,
                    "ca-app-pub-0000000000000000/0000000000",
                    adRequest,
                    new callbacks.InterstitialLoadHandler(this)
            );
        }

         howToLayout = findViewById(R.id.comoUsarTemas);
         cancelLayout = findViewById(R.id.cancelTema);
         drawButton = findViewById(R.id.btnSortearTemas);
         themeRepository = app.themes.ThemeRepository.getInstance(this);
         bottomSheet = BottomSheetBehavior.from((RelativeLayout) findViewById(R.id.layoutBottomSheetTemas));
         backgroundAnimation = (AnimationDrawable) ((LinearLayout) findViewById(R.id.LayoutAnimationTemas)).getBackground();
         themeList = findViewById(R.id.rvTemas);
         openButton = findViewById(R.id.btnOpen);
         topButtonsLayout = findViewById(R.id.layoutTopBtnsControl);
         titleLayout = findViewById(R.id.layoutTitleTema);
         topLayout = findViewById(R.id.layotTop);
        titleText1 = findViewById(R.id.tvTitleTema1);
        titleText2 = findViewById(R.id.tvTitleTema2);
        timeSeekBar = findViewById(R.id.sbTempoTemas);
        timeText = findViewById(R.id.tvTempoTemasView);
        overviewButton = findViewById(R.id.ibVisaoGeral);
        rankingButton = findViewById(R.id.ibRanking);
        themePager = findViewById(R.id.vpTemas);
        // With clipping off and three offscreen pages, the neighbouring cards show at the sides of
        // the current one.
        themePager.setClipToPadding(false);
        themePager.setClipChildren(false);
        themePager.setOffscreenPageLimit(3);

        // The first child of a ViewPager2 is its inner RecyclerView, and its overscroll effect is
        // turned off here.
        themePager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        CompositePageTransformer pageTransformer = new CompositePageTransformer();
        pageTransformer.addTransformer(new MarginPageTransformer(25));
        pageTransformer.addTransformer(new imagens.callbacks.ScaleTransformer());
        themePager.setPageTransformer(pageTransformer);

        // The list shows the repository's themes and the pager shows its theme items; allThemes
        // keeps a copy of those items so each draw can start from them.
        themeAdapter = new app.theme.ThemeAdapter(this, themeRepository.getThemes(), this);
        displayedThemes.addAll(themeRepository.getThemeItems());
        allThemes.addAll(displayedThemes);
        themePager.setAdapter(new app.theme.ContentAdapter(this, displayedThemes));

        themeList.setAdapter(themeAdapter);

        // The background cross-fades between frames over 3000 ms; onResume starts it.
        backgroundAnimation.setEnterFadeDuration(3000);
        backgroundAnimation.setExitFadeDuration(3000);
        // registers the sheet state listener only once
        bottomSheet.addBottomSheetCallback(new callbacks.SheetStateListener(this));
        topLayout.setOnClickListener(new RootClickListener(this));
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                progress = value;
                timeText.setText(helper.getDrawTimeLabel(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // Locking the controls first keeps another tap from starting a second countdown on top of
        // this one.
        drawButton.setOnClickListener(view -> {
            setControlsEnabled(false);
           startDraw(this);
        });

        rankingButton.setOnClickListener(view -> {
            helper.showRankingDialog(winnerCount, "", rankingEntries)
                    .setOnCancelListener(new callbacks.RankingCancelListener(TemasActivity.this));
        });

        overviewButton.setOnClickListener(view -> {
            Intent intent = new Intent(TemasActivity.this, VisaoGeralTemasActivity.class);
            intent.putExtra("idTema", themeId);
            startActivity(intent);
          });

        cancelLayout.setOnClickListener(view -> stopDraw(true));

        howToLayout.setOnClickListener(view -> helper.openUrl("https://youtu.be/EXAMPLE_VIDEO"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from showing the winner sheet once the activity is gone.
        if (countdown != null) countdown.cancel();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the background animation while the screen is paused; onResume starts it again.
        if (backgroundAnimation != null && backgroundAnimation.isRunning()) {
             backgroundAnimation.stop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (backgroundAnimation != null && !backgroundAnimation.isRunning()) {
            backgroundAnimation.start();
        }
        // The slide-in animation for the how-to layout is set again on every resume.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rightview_animation);
        howToLayout.setAnimation(animation);
    }
}
