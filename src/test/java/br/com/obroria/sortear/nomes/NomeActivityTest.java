/*
 * Tests the name-draw screen under Robolectric. Each test types names, drags the slide-to-draw
 * control with synthetic touches and answers the bottom sheets and dialogs the screen raises. It
 * then checks the "nomes" table, read through the screen's own database, along with the rows laid
 * out in the list, the toasts and the started intents. Most tests begin with open(), which marks
 * the first-run guide as seen, builds the screen and stores it in the activity and screen fields
 * that every helper acts on. Time moves only through idle(), so countdowns, animations and posted
 * work run only when a helper or test advances the main looper.
 */
package br.com.obroria.sortear.nomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.robolectric.RuntimeEnvironment;

import br.com.obroria.sortear.R;

import app.names.ui.NamesDatabase;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ncorti.slidetoact.SlideToActView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NomeActivityTest {
    /**
     * Set by open() or directly by a test; the helpers act on whichever screen was stored here
     * last.
     */
    private NomeActivity activity;
    /**
     * Kept so that a test can take the screen through pause, stop and destroy.
     */
    private ActivityController<NomeActivity> screen;

    /** Opens the screen for a user who has seen the first-run targets. */
    private void open() {
        // commit() writes at once, so the flag is stored before the screen reads it during setup;
        // without it the guide's targets would appear over the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putBoolean("primeiraVez1", false).commit();
        screen = Robolectric.buildActivity(NomeActivity.class).setup();
        activity = screen.get();
    }

    private static void idle(long millis) {
        // Advances the paused main looper by the given span and runs every task due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void type(String nome) {
        // The click goes through the add button's handler, so the blank check and the
        // repeated-name sheet both apply; idle(0) then lets any posted work run.
        activity.nameInput.setText(nome);
        activity.btnAdd.performClick();
        idle(0);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A finger drags the slider's knob from its left end to its right end. */
    private void slide() {
        SlideToActView slider = activity.btnSortear;
        // The touch starts half the slider's height in from its left edge, moves to the full width
        // and lifts there; the events are 10 ms apart to keep them in order, and the 100 ms idle
        // lets the slider finish and react.
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, y, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, slider.getWidth(), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, slider.getWidth(), y, 0));
        idle(100);
    }

    /** Slides, answers "Não" on the winner's sheet and returns the winner. */
    private String drawAndKeep() {
        // Assumes the speed bar is still where it starts, so the winner's sheet is already the
        // latest dialog after slide(); the applause suffix is stripped so the bare name can be
        // compared.
        slide();
        Dialog sheet = ShadowDialog.getLatestDialog();
        String winner = text(sheet, R.id.TVIsheet).replace("👏🏼👏🏼", "");
        sheet.findViewById(R.id.btn_naoSHEET).performClick();
        return winner;
    }

    private void tap(String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case, and the
        // first match is clicked; with no match, get(0) throws.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle(0);
    }

    private List<String> stored() {
        List<String> names = new ArrayList<>();
        // Reads the table the screen itself writes through, in the order the cursor returns rows,
        // which the tests compare with the order names were added.
        Cursor cursor = activity.dbHelper.database.rawQuery("SELECT nome FROM nomes", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    private List<String> shown() {
        // Only rows the list has laid out are read, so after 100 ms of idling all the names must
        // fit on screen; each row is expected to be a TextView.
        idle(100);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.rvList.getChildCount(); i++) {
            names.add(((TextView) activity.rvList.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static List<String> rows(Dialog ranking) {
        ListView list = ranking.findViewById(R.id.component_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter, so rows off screen are read too; the two
            // texts are joined with no separator into one line, compared with lines such as "1º
            // Nome: " plus the winner.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvJogador)).getText() + "" + ((TextView) row.findViewById(R.id.tvPontos)).getText());
        }
        return rows;
    }

    /** Opens the options sheet and picks a row: 0 imports, 1 exports. */
    private void option(int row) {
        // The settings button opens an options sheet; performItemClick on its list fires the
        // chosen row's handler directly.
        activity.findViewById(R.id.btnConfig).performClick();
        idle(0);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvBSSAction)).performItemClick(row);
        idle(0);
    }

    private List<TapTargetView> targets() {
        // A 1000 ms idle lets a target finish appearing before the search; only direct children of
        // the decor view that report themselves visible are returned.
        idle(1000);
        List<TapTargetView> found = new ArrayList<>();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView && ((TapTargetView) decor.getChildAt(i)).isVisible()) {
                found.add((TapTargetView) decor.getChildAt(i));
            }
        }
        return found;
    }

    /** A finger taps the highlighted view through the target drawn over it. */
    private void touchTarget(int viewId) {
        View view = activity.findViewById(viewId);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre are used because the target overlay covers the
        // whole window; a down and an up at the same point make a tap for the first visible target
        // to handle.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        TapTargetView target = targets().get(0);
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** How light the screen is drawn beside the list (0 black, 1 white). */
    private float drawnBackground() {
        View decor = activity.getWindow().getDecorView();
        // The whole window is drawn into a bitmap the size of the decor view, and the pixel two in
        // from the left edge at half height is sampled. Drawing produces real pixels only under
        // native graphics, which the theme test requests.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return Color.luminance(bitmap.getPixel(2, decor.getHeight() / 2));
    }

    /** Whether a text colour stands out from a background of that lightness. */
    private static boolean readable(int textColor, float background) {
        // A luminance gap above 0.5 counts as readable: white text (1.0) on a background of 0.05
        // passes with a gap of 0.95, while text of 0.4 on that background fails with 0.35.
        return Math.abs(Color.luminance(textColor) - background) > 0.5f;
    }

    @Test
    public void startsWithTheStoredNamesListed() {
        // The row goes straight into the table before the screen exists, so the screen must load
        // it at startup; open() is not used here.
        ContentValues values = new ContentValues();
        values.put("nome", "Ana");
        new NamesDatabase(RuntimeEnvironment.getApplication()).database.insert("nomes", null, values);

        NomeActivity activity = Robolectric.buildActivity(NomeActivity.class).setup().get();

        assertEquals(1, activity.rvList.getAdapter().getItemCount());
        // The count label carries a leading space.
        assertEquals(" 1", activity.qtNomes.getText().toString());
    }

    @Test
    public void addsTypedNamesAndAsksBeforeARepeatedOne() {
        open();
        type("Ana");
        assertEquals("Ana adicionado!", toast());
        // The repeat check ignores case: "ANA" after "Ana" raises the twin sheet instead of
        // adding, and the name is added only through that sheet's yes button.
        type("ANA");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("ANA", text(sheet, R.id.TVIgemini));
        sheet.findViewById(R.id.sim_gemini).performClick();

        assertEquals(List.of("Ana", "ANA"), stored());
        assertEquals(List.of("Ana", "ANA"), shown());
        assertEquals(" 2", activity.qtNomes.getText().toString());
    }

    @Test
    public void drawsAWinnerAfterTheTimerAndRemovesItOnYes() {
        open();
        type("Ana");
        type("Bia");
        type("Caio");
        // Progress 1 sets a one-step countdown, so the sheet appears only after the extra 600 ms
        // idle below.
        activity.seekBarTempo.setProgress(1);
        assertEquals(activity.getString(R.string.sortearem1), activity.txtContagem.getText().toString());

        slide();
        idle(600);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet numbers its winners, and the first draw reads "1º Vencedor foi: ".
        assertEquals("1º Vencedor foi: ", text(sheet, R.id.tvSorteNomes));
        String winner = text(sheet, R.id.TVIsheet).replace("👏🏼👏🏼", "");
        // Yes removes the winner from the table and reports it in a toast.
        sheet.findViewById(R.id.btn_simSHEET).performClick();
        assertEquals(winner + " foi removido!", toast());
        assertEquals(2, stored().size());
        assertFalse(stored().contains(winner));

        // Progress 0 draws at once: the counter moves on to the second winner, no cancel row
        // appears and the clear button stays enabled.
        activity.seekBarTempo.setProgress(0);
        slide();
        assertEquals("2º Vencedor foi: ", text(ShadowDialog.getLatestDialog(), R.id.tvSorteNomes));
        assertEquals(View.GONE, activity.cancelarLayout.getVisibility());
        assertTrue(activity.btnLimpar.isEnabled());

        // A theme switch or rotation destroys the screen mid-draw: its countdown ends with it.
        activity.seekBarTempo.setProgress(10);
        slide();
        // With progress 10 the countdown is still running, as the visible cancel row shows, when
        // the screen is destroyed.
        assertEquals(View.VISIBLE, activity.cancelarLayout.getVisibility());
        screen.pause().stop().destroy();
        idle(6000);
        // After 6000 ms the winner count is still 2, so the destroyed screen's countdown never
        // made a third draw.
        assertEquals(2, activity.vencedores);
    }

    @Test
    public void rankingListsTheWinnersAndClosesSharesOrClears() {
        open();
        type("Ana");
        type("Bia");
        // drawAndKeep answers no, so both names stay in the list and each draw adds one ranking
        // line in draw order.
        List<String> lines = List.of("1º Nome: " + drawAndKeep(), "2º Nome: " + drawAndKeep());

        tap("Ranking");
        // Closing and reopening the ranking must show the same lines again.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_ranking).performClick();
        tap("Ranking");
        Dialog ranking = ShadowDialog.getLatestDialog();
        assertEquals(lines, rows(ranking));
        // On the 320dp screen the last button, "Fechar", shows whole.
        ImageView fechar = ranking.findViewById(R.id.close_ranking);
        // The drawable's bounds are mapped through the image matrix to where the picture is
        // actually drawn; that rectangle must fit inside the view's width minus its padding.
        RectF picture = new RectF(fechar.getDrawable().getBounds());
        fechar.getImageMatrix().mapRect(picture);
        assertTrue(picture.left >= 0 && picture.right <= fechar.getWidth() - fechar.getPaddingLeft() - fechar.getPaddingRight());
        ranking.findViewById(R.id.share_ranking).performClick();
        // Sharing starts a chooser whose wrapped intent, under EXTRA_INTENT, carries the lines
        // joined by newlines.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(String.join("\n", lines), share.getStringExtra(Intent.EXTRA_TEXT));

        ranking.findViewById(R.id.limpar_ranking).performClick();
        idle(0);
        assertEquals("Os vencedores foram apagados com sucesso!", toast());
        // After clearing, the Ranking button raises a bottom sheet instead of the list, and the
        // next draw is numbered first again.
        tap("Ranking");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        slide();
        assertEquals("1º Vencedor foi: ", text(ShadowDialog.getLatestDialog(), R.id.tvSorteNomes));
    }

    @Test
    public void clearsTheListOnlyOnYes() {
        open();
        type("Ana");
        type("Bia");
        drawAndKeep();
        activity.btnLimpar.performClick();
        // "Não" leaves both names in the table.
        ShadowDialog.getLatestDialog().findViewById(R.id.nao_delete).performClick();
        assertEquals(2, stored().size());

        activity.btnLimpar.performClick();
        // "Sim" empties the table, resets the count to " 0" and locks the slider.
        ShadowDialog.getLatestDialog().findViewById(R.id.sim_delete).performClick();
        assertEquals("A lista foi limpa!", toast());
        assertEquals(List.of(), stored());
        assertEquals(" 0", activity.qtNomes.getText().toString());
        assertTrue(activity.btnSortear.isLocked());
        // With the list empty, Ranking shows a bottom sheet rather than the winners, so clearing
        // the list cleared the ranking too.
        tap("Ranking");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        type("Caio");
        type("Davi");
        String winner = drawAndKeep();
        tap("Ranking");
        // Names added after the clear start a new ranking, whose only line is the new winner.
        assertEquals(List.of("1º Nome: " + winner), rows(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void importsTheNonEmptyLinesOfAPickedFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "nomes.txt");
        // The blank line is skipped and the trailing newline adds no empty name, so three names
        // are expected.
        Files.write(file.toPath(), "Ana\n\nBia\nCaio\n".getBytes(StandardCharsets.UTF_8));
        open();
        option(0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        // Set after the picker intent is taken and before the result arrives, so the import task
        // runs inline when receiveResult delivers the file.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle(0);
        assertEquals(List.of("Ana", "Bia", "Caio"), stored());
        assertEquals(List.of("Ana", "Bia", "Caio"), shown());
        assertEquals(" 3", activity.qtNomes.getText().toString());
        // porcentNomes is read through the class, not the instance; a full import shows 100% and
        // unlocks the slider.
        assertEquals("100%", NomeActivity.porcentNomes.getText().toString());
        assertFalse(activity.btnSortear.isLocked());

        // A picked file that is gone, or that its provider refuses, is reported.
        option(0);
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A file Uri to a missing file makes the read fail, and the error dialog's message names
        // the file; the dialog is dismissed so the next check reads a new one.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file.getParent(), "gone.txt"))));
        idle(0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("gone.txt"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Uri refused = Uri.parse("content://docs/nomes.txt");
        // The shadow resolver throws SecurityException when the content Uri is opened, and the
        // exception's text must reach the dialog; neither failure changes the table.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(refused, () -> {
            throw new SecurityException("Permission Denial");
        });
        option(0);
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(refused));
        idle(0);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Permission Denial"));
        assertEquals(List.of("Ana", "Bia", "Caio"), stored());
    }

    @Test
    public void exportsTheListToATimestampedFile() throws Exception {
        open();
        // Exporting an empty list only shows a toast.
        option(1);
        assertEquals("Lista está vazia!", toast());

        type("Ana");
        type("Bia");
        option(1);
        // Exports go into Backups_SortearNomes under the app's storage path; exactly one file is
        // expected, so the empty attempt wrote none.
        File[] files = new File(activity.helper.getAppStoragePath() + "Backups_SortearNomes").listFiles();
        assertEquals(1, files.length);
        // The name is ListaDosNomes_ followed by six numeric fields of widths 2, 2, 4, 2, 2 and 2,
        // separated by underscores, and .txt.
        assertTrue(files[0].getName().matches("ListaDosNomes_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.txt"));
        // Names are joined by single newlines, with none after the last.
        assertEquals("Ana\nBia", new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        // The dialog title wraps the file name in doubled single quotes.
        assertEquals("Arquivo gerado ''" + files[0].getName() + "''", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheFirstRunTargetsSavesTheThemeAndOpensTheHelp() throws Exception {
        // A night-mode change recreates every screen AppCompat holds, and screens that earlier test
        // classes left open are still held: only this one is meant.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // Granted before, so that no permission request is left open when the theme recreates the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Built without open(), so the first-run flag is not set and the guide's targets appear.
        activity = Robolectric.buildActivity(NomeActivity.class).setup().get();
        TapTargetView themeTarget = targets().get(0);
        // Tapping the theme button through the first target replaces it with a new target, and
        // tapping the settings button through that one ends the guide with no target left.
        touchTarget(R.id.darkmode);
        assertTrue(targets().get(0) != themeTarget);
        touchTarget(R.id.btnConfig);
        assertEquals(0, targets().size());

        // The theme button sets AppCompat's default night mode to yes and stores true under
        // "isDark" in "myPref".
        activity.findViewById(R.id.darkmode).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.getSharedPreferences("myPref", 0).getBoolean("isDark", false));
        // open() builds a fresh screen, now in night mode and with the guide marked as seen.
        open();
        assertEquals(0, targets().size());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        type("Ana");
        assertEquals(List.of("Ana"), shown());
        // In night mode the drawn background is near black (luminance under 0.1), and the row text
        // must differ from it by more than 0.5.
        assertTrue(drawnBackground() < 0.1f);
        assertTrue(readable(((TextView) activity.rvList.getChildAt(0)).getCurrentTextColor(), drawnBackground()));
        activity.findViewById(R.id.darkmode).performClick();
        // Switching back stores false under "NightMode" in "filename"; reading with a default of
        // true makes the check fail if nothing was written.
        assertFalse(activity.getSharedPreferences("filename", 0).getBoolean("NightMode", true));
        open();
        // The stored name survives both theme changes, and the light background reads above 0.9.
        assertEquals(List.of("Ana"), shown());
        assertTrue(drawnBackground() > 0.9f);
        assertTrue(readable(((TextView) activity.rvList.getChildAt(0)).getCurrentTextColor(), drawnBackground()));

        activity.btnComoUsar.performClick();
        // The help button opens its address with a VIEW intent.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://videos.example/como-usar-nomes", help.getDataString());
    }

    @Test
    public void answersThePermissionRequest() {
        open();
        // open() triggers a permission request, whose code and permissions are answered twice by
        // hand, first granted and then denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permissão concedida!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permissão negada!", ShadowToast.getTextOfLatestToast());
        // A denial finishes the screen, while a grant only shows a toast.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addsNothingForBlankInputOrARefusedRepeat() {
        open();
        type("   ");
        // Blank input sets the required-field error on the input instead of adding anything.
        assertEquals(activity.getString(R.string.info_obrigatorio), activity.nameInput.getError().toString());
        type("Ana");
        type("aNA");
        // Refusing the twin sheet keeps only the first spelling.
        ShadowDialog.getLatestDialog().findViewById(R.id.nao_gemini).performClick();
        assertEquals(List.of("Ana"), stored());
    }

    @Test
    public void aSingleNameCannotBeDrawn() {
        open();
        type("Ana");
        slide();
        // With one name, sliding shows no dialog, leaves the slider not completed and changes its
        // text to ask for more names.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.btnSortear.isCompleted());
        assertEquals(activity.getString(R.string.adicionemaisnomes), activity.btnSortear.getText().toString());

        // The same name twice can be drawn, and removing the winner keeps its double.
        type("Ana");
        // Accepting the repeat gives two rows with the same name, and removing the winner deletes
        // only one of them.
        ShadowDialog.getLatestDialog().findViewById(R.id.sim_gemini).performClick();
        slide();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_simSHEET).performClick();
        assertEquals(List.of("Ana"), stored());
    }

    @Test
    public void drawIsUniformOverTheList() {
        open();
        List<String> names = List.of("Ana", "Bia", "Caio");
        names.forEach(this::type);
        Map<String, Integer> wins = new HashMap<>();
        // 90 draws: each name expects 30 wins, and 10 or 50 lie 4.5 standard deviations away.
        for (int i = 0; i < 90; i++) {
            // drawAndKeep answers no each time, so all three names stay in for every one of the 90
            // draws.
            wins.merge(drawAndKeep(), 1, Integer::sum);
        }
        assertEquals(names.size(), wins.size());
        for (int count : wins.values()) {
            assertTrue(wins.toString(), count > 10 && count < 50);
        }
    }
}
