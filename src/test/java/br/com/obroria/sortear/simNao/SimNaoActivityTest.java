/*
 * Robolectric tests for SimNaoActivity, a yes-or-no draw: the fab starts a timed draw, the cancel
 * area ends it at once, and the seek bar sets the draw time. shownAnswer checks that the text, the
 * page background and the fab tint agree, so every read of an answer verifies all three. Timing is
 * checked by advancing the main looper in steps that bracket the moment the fab reappears.
 */
package br.com.obroria.sortear.simNao;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SeekBar;

import br.com.obroria.sortear.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SimNaoActivityTest {
    /** The answer shown, checked against its background and the opposite fab colour. */
    static String shownAnswer(SimNaoActivity activity) {
        // Sim pairs a disponivel background with a pago fab, and Não the reverse. Any other text
        // fails.
        String answer = activity.resultText.getText().toString();
        boolean sim = answer.equals("Sim");
        assertTrue(sim || answer.equals("Não"));
        int yes = activity.getColor(R.color.disponivel), no = activity.getColor(R.color.pago);
        assertEquals(sim ? yes : no, ((ColorDrawable) activity.rootLayout.getBackground()).getColor());
        assertEquals(sim ? no : yes, activity.fab.getBackgroundTintList().getDefaultColor());
        return answer;
    }

    @Test
    public void drawRunsTheDefaultTimeThenShowsTheAnswer() {
        SimNaoActivity activity = Robolectric.buildActivity(SimNaoActivity.class).setup().visible().get();
        // An answer is already shown after start-up, before any draw.
        ShadowLooper.idleMainLooper();
        shownAnswer(activity);

        activity.fab.performClick();
        // During a draw the fab hides and the cancel area shows. With the default time, the fab
        // returns between 9550 and 9650 ms.
        assertEquals(View.VISIBLE, activity.cancelLayout.getVisibility());
        assertEquals(View.GONE, activity.fab.getVisibility());
        ShadowLooper.idleMainLooper(9550, MILLISECONDS);
        assertEquals(View.GONE, activity.fab.getVisibility());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        assertEquals(View.GONE, activity.cancelLayout.getVisibility());
        shownAnswer(activity);
    }

    @Test
    public void cancelPicksAtOnceAndStopsTheTimer() {
        SimNaoActivity activity = Robolectric.buildActivity(SimNaoActivity.class).setup().visible().get();
        activity.fab.performClick();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        // Cancelling 1 s into the draw shows an answer at once.
        activity.cancelLayout.performClick();

        assertEquals(View.VISIBLE, activity.fab.getVisibility());
        assertEquals(View.GONE, activity.cancelLayout.getVisibility());
        Set<String> seen = new HashSet<>();
        // Two more seconds of looper time never change the answer, so no pending step of the
        // cancelled draw rewrites it.
        for (int i = 0; i < 40; i++) {
            seen.add(shownAnswer(activity));
            ShadowLooper.idleMainLooper(50, MILLISECONDS);
        }
        assertEquals(1, seen.size());
    }

    @Test
    public void bothAnswersComeWithEvenOddsAfterTheSpeedBarTime() {
        // Else each slide-in frame moves the clock on by itself, past the 600 ms being measured.
        ShadowChoreographer.setPaused(true);
        SimNaoActivity activity = Robolectric.buildActivity(SimNaoActivity.class).setup().visible().get();
        SeekBar.OnSeekBarChangeListener bar = shadowOf(activity.seekBar).getOnSeekBarChangeListener();
        bar.onStartTrackingTouch(activity.seekBar);
        // Progress 1 makes each draw end between 550 and 650 ms, as the loop below checks.
        activity.seekBar.setProgress(1);
        bar.onStopTrackingTouch(activity.seekBar);

        int sim = 0;
        // The bounds 140 and 260 lie six standard deviations out, so a fair pick fails this test
        // far less than once in a hundred million runs.
        for (int i = 0; i < 400; i++) {
            activity.fab.performClick();
            ShadowLooper.idleMainLooper(550, MILLISECONDS);
            assertEquals(View.GONE, activity.fab.getVisibility());
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            assertEquals(View.VISIBLE, activity.fab.getVisibility());
            if (shownAnswer(activity).equals("Sim")) sim++;
        }
        // 400 fair picks: 200 ± 10 is one standard deviation.
        assertTrue("Sim " + sim + " of 400", sim > 140 && sim < 260);
    }
}
