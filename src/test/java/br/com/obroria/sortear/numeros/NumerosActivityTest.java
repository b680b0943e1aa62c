/*
 * Robolectric tests for the two number-draw screens: ComrepeticaoActivity draws with repeats and
 * SemrepeticaoActivity draws each number only once. Each test builds a fresh activity, types a
 * range, clicks the draw button and moves the main looper clock past the draw time. It then reads
 * the numeros table back through the activity's database and compares it with the rows of the
 * history dialog. The static helpers (touchBar, stored, history, clickText, alertMessage and the
 * draw helpers) are shared by both screens and keep no state between calls. Timed work only runs
 * when a test advances the looper, which is how each draw window is bracketed.
 */
package br.com.obroria.sortear.numeros;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.obroria.sortear.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NumerosActivityTest {
    @Test
    public void withRepetitionStartsReadyToDraw() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the first click.
        ComrepeticaoActivity activity = Robolectric.buildActivity(ComrepeticaoActivity.class).setup().get();

        // The lock icon stays hidden until a draw runs. With every field empty, the click reports
        // the start field as required.
        assertEquals(View.INVISIBLE, activity.lock_C.getVisibility());
        activity.btn_C.performClick();
        assertEquals(activity.getString(R.string.info_obrigatorio), activity.inicial_C.getError().toString());
    }

    @Test
    public void withoutRepetitionStartsReadyToDraw() {
        SemrepeticaoActivity activity = Robolectric.buildActivity(SemrepeticaoActivity.class).setup().get();

        // These are the same checks as the test above, on this screen's English-named fields.
        assertEquals(View.INVISIBLE, activity.lockIcon.getVisibility());
        activity.sortButton.performClick();
        assertEquals(activity.getString(R.string.info_obrigatorio), activity.startNumberInput.getError().toString());
    }

    /** The user drags the speed bar to progress. */
    static void touchBar(SeekBar bar, int progress) {
        // Calling setProgress from code alone does not look like a drag. Wrapping it in start and
        // stop tracking means a listener that acts only when tracking stops still sees the new
        // progress.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /**
     * Returns the drawn numbers in insertion order by Id. Values come back as text and are parsed,
     * so a non-numeric row would throw NumberFormatException.
     */
    static List<Integer> stored(SQLiteDatabase db) {
        List<Integer> values = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT numero FROM numeros ORDER BY Id", null)) {
            while (c.moveToNext()) values.add(Integer.parseInt(c.getString(0)));
        }
        return values;
    }

    /** The rows of the shown history dialog, "kº Número: v". */
    static List<String> history() {
        // Takes the most recently shown dialog and requires it to be still showing, so calling
        // this after the history dialog was closed fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.component_list);
        List<String> rows = new ArrayList<>();
        // Rows are built from the adapter with getView rather than read from the ListView's
        // children, so rows that are off screen or not yet laid out still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The two texts are joined with no separator and compared as a whole, so how the label
            // is split between tvJogador and tvPontos does not matter.
            rows.add(((TextView) row.findViewById(R.id.tvJogador)).getText() + ""
                    + ((TextView) row.findViewById(R.id.tvPontos)).getText());
        }
        return rows;
    }

    static void assertHistoryShows(List<Integer> values) {
        List<String> rows = history();
        assertEquals(values.size(), rows.size());
        // Row k, counting from 0, must read (k+1) + "º Número: " + value. For stored values [4, 6]
        // the rows are "1º Número: 4" then "2º Número: 6", in the same Id order as the table.
        for (int k = 0; k < values.size(); k++) assertEquals((k + 1) + "º Número: " + values.get(k), rows.get(k));
    }

    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects every view whose text contains the given text, ignoring case.
        // Only the first match is clicked, and get(0) throws if nothing matched.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static String alertMessage() {
        // Reads the message of the latest AlertDialog, so each check refers to the alert raised by
        // the step just before it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void withRepetitionDrawsTheQuantityInRangeAfterTheSpeedBarTime() {
        ComrepeticaoActivity activity = Robolectric.buildActivity(ComrepeticaoActivity.class).setup().get();
        activity.inicial_C.setText("4");
        activity.final_C.setText("6");
        // Clicking variosNum toggles quantity entry; a second click turns it off again, as the
        // later tests rely on.
        activity.variosNum.performClick();
        activity.quantidade_C.setText("30");
        // Progress 2 gives a draw time that the looper bracket below pins between 1150 and 1250
        // ms.
        touchBar(activity.timeSeekBar, 2);
        activity.btn_C.performClick();

        // While the draw runs, the lock shows and the range fields are disabled, so the range
        // cannot change mid-draw.
        assertEquals(View.VISIBLE, activity.lock_C.getVisibility());
        assertFalse(activity.inicial_C.isEnabled());
        // Nothing is stored at 1150 ms, and all 30 values are stored by 1250 ms, so the results
        // are written together once the timer ends.
        ShadowLooper.idleMainLooper(1150, MILLISECONDS);
        assertTrue(stored(activity.db).isEmpty());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);

        // 30 values out of three: repeats happen, and both bounds are reached.
        List<Integer> values = stored(activity.db);
        // Three possible values cannot give 30 distinct draws. The chance that some value never
        // appears is about 3 × (2/3)^30, roughly 1.6 in 100,000. Set equality also proves that no
        // value falls outside 4..6.
        assertEquals(30, values.size());
        assertEquals(new HashSet<>(List.of(4, 5, 6)), new HashSet<>(values));
        assertHistoryShows(values);
        // When the draw is done, the fields unlock and the lock hides again.
        assertTrue(activity.inicial_C.isEnabled());
        assertEquals(View.INVISIBLE, activity.lock_C.getVisibility());

        // A second draw adds to the history.
        activity.variosNum.performClick();
        // variosNum was just clicked off, so this draw adds one number to the 30 already stored.
        // The table is not cleared between draws, and the 1250 ms wait shows the speed-bar setting
        // persists.
        activity.btn_C.performClick();
        ShadowLooper.idleMainLooper(1250, MILLISECONDS);
        assertEquals(31, stored(activity.db).size());
    }

    @Test
    public void withRepetitionRejectsMissingFieldsAndEmptyRanges() {
        ComrepeticaoActivity activity = Robolectric.buildActivity(ComrepeticaoActivity.class).setup().get();
        String required = activity.getString(R.string.info_obrigatorio);
        // With quantity entry on and every field empty, the quantity field is the one reported as
        // required.
        activity.variosNum.performClick();
        activity.btn_C.performClick();
        assertEquals(required, activity.quantidade_C.getError().toString());

        // Quantity entry is off again and only the start is filled, so the end field gets the
        // required error.
        activity.variosNum.performClick();
        activity.inicial_C.setText("8");
        activity.btn_C.performClick();
        assertEquals(required, activity.final_C.getError().toString());

        // Equal bounds 8..8 count as an empty range. An alert shows numerosinvalidos, no timer is
        // created (sorteio_tempo stays null) and the button stays enabled.
        activity.final_C.setText("8");
        activity.btn_C.performClick();
        assertEquals(activity.getString(R.string.numerosinvalidos), alertMessage());
        assertNull(activity.sorteio_tempo);
        assertTrue(activity.btn_C.isEnabled());
    }

    @Test
    public void withRepetitionQuantityZeroDrawsOneAfterTheDefaultTime() {
        ComrepeticaoActivity activity = Robolectric.buildActivity(ComrepeticaoActivity.class).setup().get();
        activity.inicial_C.setText("1");
        activity.final_C.setText("2");
        activity.variosNum.performClick();
        // Typing 0 is turned into 1 immediately, before any click, so the quantity field never
        // holds zero.
        activity.quantidade_C.setText("0");
        assertEquals("1", activity.quantidade_C.getText().toString());
        activity.btn_C.performClick();

        // With the speed bar untouched, the draw lands between 9550 and 9650 ms after the click.
        ShadowLooper.idleMainLooper(9550, MILLISECONDS);
        assertTrue(stored(activity.db).isEmpty());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(1, stored(activity.db).size());
    }

    /** Draws once from 1..9 and waits for the history dialog. */
    static void drawOnce(ComrepeticaoActivity activity) {
        // Quantity entry is left as it is, so callers must have it off. 9700 ms passes the default
        // draw time, after which the history dialog is open.
        activity.inicial_C.setText("1");
        activity.final_C.setText("9");
        activity.btn_C.performClick();
        ShadowLooper.idleMainLooper(9700, MILLISECONDS);
        assertEquals(1, stored(activity.db).size());
    }

    @Test
    public void withRepetitionHistoryEndsOnResetTrashBackAndSwitch() {
        ComrepeticaoActivity activity = Robolectric.buildActivity(ComrepeticaoActivity.class).setup().get();
        drawOnce(activity);
        // Closing the history and reopening it from ranking_C shows the same single stored row.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_ranking).performClick();
        activity.ranking_C.performClick();
        assertEquals(1, history().size());
        // The history's trash button empties the table and the start field. Idling first lets any
        // posted work finish before the check.
        ShadowDialog.getLatestDialog().findViewById(R.id.limpar_ranking).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(stored(activity.db).isEmpty());
        assertEquals("", activity.inicial_C.getText().toString());

        drawOnce(activity);
        // Reset asks for confirmation in its own dialog. Confirming with sim_reset clears the rows
        // and the end field at once, with no idling needed.
        activity.reset_C.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sim_reset).performClick();
        assertTrue(stored(activity.db).isEmpty());
        assertEquals("", activity.final_C.getText().toString());

        drawOnce(activity);
        // Switching modes empties the table, starts SemrepeticaoActivity and finishes this
        // activity.
        clickText(activity, "Sem repetição");
        assertTrue(stored(activity.db).isEmpty());
        assertEquals(SemrepeticaoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A new activity is built because the previous one is finishing.
        ComrepeticaoActivity other = Robolectric.buildActivity(ComrepeticaoActivity.class).setup().get();
        drawOnce(other);
        // System back also empties the table before finishing.
        other.onBackPressed();
        assertTrue(stored(other.db).isEmpty());
        assertTrue(other.isFinishing());

        // the on-screen Voltar empties the table as system back does
        ComrepeticaoActivity voltar = Robolectric.buildActivity(ComrepeticaoActivity.class).setup().get();
        drawOnce(voltar);
        clickText(voltar, "Voltar");
        assertTrue(stored(voltar.db).isEmpty());
    }

    /** Types a range and quantity into the screen without repetition and draws. */
    static void draw(SemrepeticaoActivity activity, String start, String end, String quantity) {
        // Once a session has begun, the range fields are disabled, so start and end are typed only
        // while enabled. Later draws pass null because those values would be ignored.
        if (activity.startNumberInput.isEnabled()) {
            activity.startNumberInput.setText(start);
            activity.endNumberInput.setText(end);
        }
        // The box is clicked only when unticked, because a click toggles it and would otherwise
        // turn quantity entry off.
        if (activity.quantityInput.isEnabled() && !activity.multipleCheckBox.isChecked()) {
            activity.multipleCheckBox.performClick();
        }
        if (activity.quantityInput.isEnabled()) activity.quantityInput.setText(quantity);
        activity.sortButton.performClick();
        // 9700 ms passes the default draw time, so every call returns with its draw finished.
        ShadowLooper.idleMainLooper(9700, MILLISECONDS);
    }

    @Test
    public void withoutRepetitionDrawsEachNumberOnceThenReportsAllDrawn() {
        SemrepeticaoActivity activity = Robolectric.buildActivity(SemrepeticaoActivity.class).setup().get();
        // Range 3..8 holds six numbers; taking two per draw uses them all in three draws.
        draw(activity, "3", "8", "2");
        assertEquals(2, stored(activity.database).size());
        // The range and quantity stay locked while the session lasts.
        assertFalse(activity.startNumberInput.isEnabled());
        assertFalse(activity.quantityInput.isEnabled());
        // The draw button stays usable for further draws from the same locked range.
        assertTrue(activity.sortButton.isEnabled());
        draw(activity, null, null, null);
        draw(activity, null, null, null);

        List<Integer> values = stored(activity.database);
        // A TreeSet that equals 3..8, with a list of exactly six entries, proves each number was
        // drawn exactly once.
        assertEquals(List.of(3, 4, 5, 6, 7, 8), new ArrayList<>(new TreeSet<>(values)));
        assertEquals(6, values.size());
        assertHistoryShows(values);

        // A fourth draw finds nothing left: it raises the jaforamsorteados alert and stores
        // nothing.
        draw(activity, null, null, null);
        assertEquals(activity.getString(R.string.jaforamsorteados), alertMessage());
        assertEquals(6, stored(activity.database).size());
    }

    @Test
    public void withoutRepetitionRefusesAQuantityAboveWhatRemains() {
        SemrepeticaoActivity activity = Robolectric.buildActivity(SemrepeticaoActivity.class).setup().get();
        // Asking for 6 from 1..5 is refused before anything is stored. The alert ends with the
        // largest quantity allowed, here 5.
        draw(activity, "1", "5", "6");
        assertTrue(alertMessage().endsWith("de 1 a 5 que você escolheu, não e permitido a quantidade de vencedores maior que 5"));
        assertTrue(stored(activity.database).isEmpty());

        // Before any draw the range may still change: the pool follows it.
        draw(activity, "1", "9", "4");
        // The fields stayed enabled because nothing was drawn, so the range became 1..9 with four
        // per draw. Two draws give eight distinct values and leave one number.
        draw(activity, null, null, null);
        List<Integer> values = stored(activity.database);
        assertEquals(8, new HashSet<>(values).size());
        for (int v : values) assertTrue(v >= 1 && v <= 9);

        // The locked quantity of 4 now exceeds the one number left. The alert names 1 as the
        // maximum and the count stays at 8.
        draw(activity, null, null, null);
        assertTrue(alertMessage().endsWith("maior que 1"));
        assertEquals(8, stored(activity.database).size());
    }

    @Test
    public void withoutRepetitionRejectsEmptyRangeAndResetUnlocksANewOne() {
        SemrepeticaoActivity activity = Robolectric.buildActivity(SemrepeticaoActivity.class).setup().get();
        // 5..5 is an empty range on this screen too.
        draw(activity, "5", "5", "1");
        assertEquals(activity.getString(R.string.numerosinvalidos), alertMessage());
        // With the end cleared, the required-field check wins over the range check.
        activity.endNumberInput.setText("");
        activity.sortButton.performClick();
        assertEquals(activity.getString(R.string.info_obrigatorio), activity.endNumberInput.getError().toString());

        // A draw from 5..7 locks the range. A confirmed reset empties the table and unlocks the
        // fields.
        draw(activity, "5", "7", "3");
        activity.resetCard.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sim_reset).performClick();
        assertTrue(stored(activity.database).isEmpty());
        assertTrue(activity.startNumberInput.isEnabled());

        // 10..11 with two per draw uses the whole range in one draw. The history's trash button
        // also empties the table and unlocks the range.
        draw(activity, "10", "11", "2");
        assertEquals(new HashSet<>(List.of(10, 11)), new HashSet<>(stored(activity.database)));
        ShadowDialog.getLatestDialog().findViewById(R.id.limpar_ranking).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(stored(activity.database).isEmpty());
        assertTrue(activity.endNumberInput.isEnabled());

        draw(activity, "1", "2", "1");
        // Switching to repeats empties the table and starts ComrepeticaoActivity.
        clickText(activity, "Com repetição");
        assertTrue(stored(activity.database).isEmpty());
        assertEquals(ComrepeticaoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SemrepeticaoActivity other = Robolectric.buildActivity(SemrepeticaoActivity.class).setup().get();
        draw(other, "1", "2", "1");
        // System back empties the table and finishes, as on the other screen.
        other.onBackPressed();
        assertTrue(stored(other.database).isEmpty());
        assertTrue(other.isFinishing());

        // the on-screen Voltar empties the table as system back does
        SemrepeticaoActivity voltar = Robolectric.buildActivity(SemrepeticaoActivity.class).setup().get();
        draw(voltar, "1", "2", "1");
        clickText(voltar, "Voltar");
        assertTrue(stored(voltar.database).isEmpty());
    }
}
