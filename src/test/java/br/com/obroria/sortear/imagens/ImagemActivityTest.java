/*
 * Tests the photo-draw screens end to end under Robolectric. Each test opens ImagemActivity
 * through a controller and feeds it generated PNGs through a faked picker result. It then switches
 * to draw mode and clicks through spins, dialogs and the floating menu, and checks the "imagens"
 * table, the saved files and the widgets. Background tasks run inline, and time moves only when a
 * helper idles the main looper, so every step happens in the order the test writes it. The
 * overview and winner screens are built from the intents the draw screen starts, and pause() then
 * resume() stands in for returning to the draw screen.
 */
package br.com.obroria.sortear.imagens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.backup.BackupHelper;
import br.com.obroria.sortear.R;
import imagens.callbacks.ImagesDatabase;
import model.ImageItem;

/**
 * Native graphics let createBitmap, eraseColor and compress produce real PNG bytes, which the
 * import turns into the WEBP files checked below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagemActivityTest {
    /**
     * The application context, used for the photo files, the database counts and the preference
     * reads alike.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counter appended to each generated file name, so photos made within one test never overwrite
     * one another: the first is galeria0.png, the next galeria1.png.
     */
    private int made;

    @Before
    public void tasksRunInTurnAndPhotosMayBeRead() {
        // Granting READ_MEDIA_IMAGES up front keeps the screen from stopping to ask;
        // refusedPermissionEndsTheScreen feeds a denial by hand instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Work handed to an AsyncTask runs at once on the calling thread, so an import or reload
        // has finished by the time the next helper idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A small photo in the "gallery", as the picker hands it back. */
    private Uri photo() throws Exception {
        // An 8×8 bitmap of one colour is enough for the import to read; it is written at full
        // quality into the cache directory and returned as a file Uri, like a gallery pick.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "galeria" + made++ + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Lets the clock run in 10 ms steps, so each tick of a spin runs in its turn. */
    private static void idle(long millis) {
        // Work already due runs first, then the clock advances in 10 ms slices; idle(20) makes two
        // slices and idle(100) ten, while idle(25) makes three, since the loop stops only when t
        // reaches 30.
        ShadowLooper.idleMainLooper();
        for (long t = 0; t < millis; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the clock until the screen starts another, and tells when that was. */
    private static long untilStarted(Activity activity) {
        // Peeks without consuming, so the winner intent stays queued for getNextStartedActivity
        // afterwards. The clock is checked only every 50 ms, so the returned time can lie up to 50
        // ms past the real start. The loop has no limit, so callers must make sure something will
        // start.
        while (shadowOf(activity).peekNextStartedActivity() == null) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return SystemClock.uptimeMillis();
    }

    /**
     * setup() runs create, start and resume; the 20 ms idle lets work posted during startup run
     * before the test touches the screen.
     */
    private ImagemActivity open(ActivityController<ImagemActivity> controller) {
        controller.setup();
        idle(20);
        return controller.get();
    }

    /**
     * The create button is expected to launch the picker. getNextStartedActivity takes that intent
     * off the queue, so later checks for started screens see only newer ones. receiveResult then
     * answers it with RESULT_OK and the given data, as if the user had chosen.
     */
    private void pick(ImagemActivity activity, Intent data) {
        activity.btnCriacaoImagem.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);
        idle(20);
    }

    private void importPhotos(ImagemActivity activity, int count) throws Exception {
        // The first photo builds the ClipData with an empty label and each later one is appended,
        // so count 3 yields one initial item and two added ones; a count below 1 still yields one
        // photo.
        ClipData clip = ClipData.newRawUri("", photo());
        for (int i = 1; i < count; i++) {
            clip.addItem(new ClipData.Item(photo()));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        pick(activity, data);
    }

    private long rows() {
        // A new ImagesDatabase is opened for each count, so the number comes straight from the
        // "imagens" table rather than from the screen's lists.
        return DatabaseUtils.queryNumEntries(new ImagesDatabase(context).database, "imagens");
    }

    private static void tap(View view) {
        // The 100 ms idle lets dialogs, toasts and reloads posted by the click run before the
        // caller asserts.
        view.performClick();
        idle(100);
    }

    private static View menuItem(ImagemActivity activity, String label) {
        // Searches the floating menu's children for a button whose label matches exactly; a
        // missing label fails the test with that label as its message.
        for (int i = 0; i < activity.fabMenuConfig.getChildCount(); i++) {
            View child = activity.fabMenuConfig.getChildAt(i);
            if (child instanceof FloatingActionButton && label.equals(((FloatingActionButton) child).getLabelText())) {
                return child;
            }
        }
        throw new AssertionError(label);
    }

    private static void drawMode(ImagemActivity activity) {
        // Child 0 of the segment control is the draw option; opensInCreationModeWithNoPhotos shows
        // that creation mode sits at position 1.
        tap(((ViewGroup) activity.segmentOpcao).getChildAt(0));
    }

    /** The speed bar touched and left at progress: each step is 600 ms of spin. */
    private static void speed(ImagemActivity activity, int progress) {
        SeekBar bar = activity.seekBarTempo;
        // The bar's own listener is driven around setProgress, so code that reacts only when the
        // finger lifts also runs; progress 5 gives 5 × 600 = 3000 ms of spin.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private static AlertDialog dialog() {
        // Latest dialog shown, whether or not it is still on screen; the cast fails if that dialog
        // is not an AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static int background(View view) {
        // Only a plain colour background can be read this way; any other drawable makes the cast
        // fail.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void opensInCreationModeWithNoPhotos() {
        // Built without open(), so only work that is already due runs before the asserts.
        ImagemActivity activity = Robolectric.buildActivity(ImagemActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(1, activity.segmentOpcao.getPosition());
        assertEquals(View.VISIBLE, activity.btnCriacaoImagem.getVisibility());
        assertEquals(View.VISIBLE, activity.semImagemView.getVisibility());
    }

    @Test
    public void overviewOpensEmpty() {
        VisaoGeralActivity activity = Robolectric.buildActivity(VisaoGeralActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.semImagensList.getVisibility());
    }

    @Test
    public void winnerScreenShowsTheTitle() {
        // The image path points at no file, so the winner screen is expected to show the title and
        // report the missing image in a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GanhadorActivity.class)
                .putExtra("titulo", "Foto 1").putExtra("caminhoImagem", "/nao/existe.jpg");
        GanhadorActivity activity = Robolectric.buildActivity(GanhadorActivity.class, intent).setup().get();

        assertEquals("Foto 1", activity.tituloTextView.getText().toString());
        assertEquals("Imagem não encontrada!", toast());
    }

    @Test
    public void importsSeveralPhotosAndASingleOne() throws Exception {
        ImagemActivity activity = open(Robolectric.buildActivity(ImagemActivity.class));
        // Two photos arrive as clip data and one as plain data, covering both ways a pick can come
        // back.
        importPhotos(activity, 2);
        pick(activity, new Intent().setData(photo()));

        assertEquals(3, rows());
        assertEquals("3 Imagens!", activity.qtdImagensHome.getText().toString());
        assertEquals(View.GONE, activity.semImagemView.getVisibility());
        // Each saved copy must sit in the app's FotosSorteio folder and be a WEBP file, with bytes
        // 0 to 3 holding "RIFF" and bytes 8 to 11 "WEBP", even though the picked file was a PNG.
        String folder = new BackupHelper(context).getAppStoragePath() + "FotosSorteio/";
        for (ImageItem item : activity.imagensTodas) {
            assertTrue(item.caminhoFoto.startsWith(folder));
            byte[] data = Files.readAllBytes(new File(item.caminhoFoto).toPath());
            assertEquals("RIFF", new String(data, 0, 4));
            assertEquals("WEBP", new String(data, 8, 4));
        }
    }

    @Test
    public void drawSpinsStopsOnAPhotoOpensItAndOffersToRemoveIt() throws Exception {
        ActivityController<ImagemActivity> controller = Robolectric.buildActivity(ImagemActivity.class);
        ImagemActivity activity = open(controller);
        importPhotos(activity, 3);
        drawMode(activity);
        assertEquals(View.VISIBLE, activity.btnSortearImagem.getVisibility());
        assertEquals(View.GONE, activity.btnCriacaoImagem.getVisibility());

        // The clock is read before the click, so the measured span covers the whole spin and the
        // pause before the winner screen opens.
        long start = SystemClock.uptimeMillis();
        activity.btnSortearImagem.performClick();
        boolean[] told = {false};
        // The observer is registered after the click and still sees the change, because the spin
        // advances only while untilStarted idles the looper.
        activity.viewPagerImagens.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        long took = untilStarted(activity) - start;
        // With no speed set, the expected span is 9600 ms of spin (16 steps of 600 ms) plus 1000
        // ms before the winner screen starts; the extra 100 ms covers the 50 ms polling in
        // untilStarted.
        assertTrue(took >= 9600 + 1000 && took < 9600 + 1100);
        // The spin ran past the last photo: the list doubled, and the pager was told.
        assertTrue(told[0]);
        assertTrue(activity.imagensSorteadas.size() > 3);
        // The pager rests on the drawn index, and that index points into the doubled list, so the
        // path is read from imagensSorteadas rather than imagensTodas.
        assertEquals(activity.indiceSorteado, activity.viewPagerImagens.getCurrentItem());
        Intent winner = shadowOf(activity).getNextStartedActivity();
        String path = activity.imagensSorteadas.get(activity.indiceSorteado).caminhoFoto;
        assertEquals(GanhadorActivity.class.getName(), winner.getComponent().getClassName());
        // Imported photos carry an empty title, and the winner screen then hides its title view.
        assertEquals("", winner.getStringExtra("titulo"));
        assertEquals(path, winner.getStringExtra("caminhoImagem"));
        GanhadorActivity shown = Robolectric.buildActivity(GanhadorActivity.class, winner).setup().get();
        assertEquals(View.GONE, shown.tituloTextView.getVisibility());

        // Pausing and resuming stands in for coming back from the winner screen, which is when the
        // draw screen asks whether to remove the drawn photo.
        controller.pause().resume();
        AlertDialog prompt = dialog();
        assertEquals("Deseja remover?", shadowOf(prompt).getMessage().toString());
        tap(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        // Yes removes the row, deletes the file and drops the photo from imagensTodas.
        assertEquals(2, rows());
        assertFalse(new File(path).exists());
        assertEquals(2, activity.imagensTodas.size());
        for (ImageItem item : activity.imagensTodas) {
            assertFalse(item.caminhoFoto.equals(path));
        }
    }

    @Test
    public void eachPhotoIsDrawnAsOftenAsTheOthers() throws Exception {
        ImagemActivity activity = open(Robolectric.buildActivity(ImagemActivity.class));
        importPhotos(activity, 3);
        drawMode(activity);
        // Progress 0 leaves no spin, so each draw starts the winner screen 1000 ms after the
        // click, and one 1000 ms idle per round is enough.
        speed(activity, 0);
        Map<String, Integer> wins = new HashMap<>();
        for (int i = 0; i < 60; i++) {
            activity.btnSortearImagem.performClick();
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            // getNextStartedActivity takes each winner intent off the queue, so each round reads
            // only its own; the image path tells the photos apart.
            wins.merge(shadowOf(activity).getNextStartedActivity().getStringExtra("caminhoImagem"), 1, Integer::sum);
        }
        // All three photos must win at least once.
        assertEquals(3, wins.size());
        for (int count : wins.values()) {
            // 20 each on average; 5 and 35 lie four standard deviations away.
            assertTrue(count > 5 && count < 35);
        }
    }

    @Test
    public void overviewSelectsSeveralPhotosAndDeletesThem() throws Exception {
        ActivityController<ImagemActivity> controller = Robolectric.buildActivity(ImagemActivity.class);
        ImagemActivity activity = open(controller);
        importPhotos(activity, 3);
        // The overview screen is built from the intent the menu button started, so it receives
        // what the draw screen sent.
        tap(menuItem(activity, "Visão geral"));
        ActivityController<VisaoGeralActivity> overviewController = Robolectric.buildActivity(VisaoGeralActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        VisaoGeralActivity overview = overviewController.get();
        idle(100);
        RecyclerView grid = overview.recyclerImagens;
        assertEquals(3, grid.getAdapter().getItemCount());

        // Tapping a cell toggles its selection: cells 0, 1 and 2 are selected in turn, then a
        // second tap on 2 releases it, leaving 0 and 1, which the header counts as 2.
        tap(grid.getChildAt(0));
        assertEquals("1 item selecionado", overview.tvImagensList.getText().toString());
        tap(grid.getChildAt(1));
        tap(grid.getChildAt(2));
        tap(grid.getChildAt(2));
        assertEquals("2 itens selecionados", overview.tvImagensList.getText().toString());
        // The draw screen has not reloaded yet, so imagensTodas still holds all three photos in
        // import order, and index 2 is the one left unselected.
        String kept = activity.imagensTodas.get(2).caminhoFoto;
        tap(overview.multExclusao);
        assertEquals(1, rows());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Visão geral", overview.tvImagensList.getText().toString());
        // Deleting the selected cells removes their files as well as their rows.
        assertFalse(new File(activity.imagensTodas.get(0).caminhoFoto).exists());
        assertFalse(new File(activity.imagensTodas.get(1).caminhoFoto).exists());
        // Turning the device before going back still leaves the draw screen to reload.
        overviewController.recreate();
        idle(100);

        // The draw screen reloads only when it resumes, dropping to the one kept photo with a
        // singular count label.
        controller.pause().resume();
        idle(100);
        assertEquals(1, activity.imagensTodas.size());
        assertEquals(kept, activity.imagensTodas.get(0).caminhoFoto);
        assertEquals("1 Imagem!", activity.qtdImagensHome.getText().toString());
    }

    @Test
    public void clearAllAsksThenEmptiesTableAndFolder() throws Exception {
        ImagemActivity activity = open(Robolectric.buildActivity(ImagemActivity.class));
        importPhotos(activity, 2);
        String first = activity.imagensTodas.get(0).caminhoFoto;
        tap(menuItem(activity, "Limpar fotos"));
        AlertDialog confirm = dialog();
        // Clearing first asks for confirmation with a warning dialog.
        assertEquals("Atenção: Todas as imagens serão excluídas do aplicativo!", shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // Confirming removes every row and file, brings back the empty view and hides the count.
        assertEquals(0, rows());
        assertFalse(new File(first).exists());
        assertEquals(View.VISIBLE, activity.semImagemView.getVisibility());
        assertEquals(View.GONE, activity.qtdImagensHome.getVisibility());
    }

    @Test
    public void darkThemeIsSavedAndBothScreensOpenInIt() {
        ImagemActivity activity = open(Robolectric.buildActivity(ImagemActivity.class));
        // The dark background is R.color.Enigma; both screens read the saved "isDark" flag from
        // "configImagens".
        int dark = context.getColor(R.color.Enigma);
        tap(menuItem(activity, "Tema"));
        assertTrue(context.getSharedPreferences("configImagens", Context.MODE_PRIVATE).getBoolean("isDark", false));
        assertEquals(dark, background(activity.conteinerImagens));

        // A fresh draw screen and a fresh overview screen open already dark, so the flag is
        // applied when a screen starts.
        assertEquals(dark, background(open(Robolectric.buildActivity(ImagemActivity.class)).conteinerImagens));
        assertEquals(dark, background(Robolectric.buildActivity(VisaoGeralActivity.class).setup().get().backgroudVisaoGeral));

        tap(menuItem(activity, "Tema"));
        // A second tap stores false; reading with a default of true makes the check fail if
        // nothing was written.
        assertFalse(context.getSharedPreferences("configImagens", Context.MODE_PRIVATE).getBoolean("isDark", true));
        assertEquals(context.getColor(R.color.white), background(activity.conteinerImagens));
    }

    @Test
    public void howToUseOpensItsHelpLink() {
        ImagemActivity activity = open(Robolectric.buildActivity(ImagemActivity.class));
        tap(activity.comoUsarFoto);
        // The help intent is read from the application's queue of started activities.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://tutorial.example/imagens", help.getDataString());
    }

    @Test
    public void speedBarSetsTheSpinLengthAndItsLabel() throws Exception {
        ImagemActivity activity = open(Robolectric.buildActivity(ImagemActivity.class));
        importPhotos(activity, 2);
        drawMode(activity);
        speed(activity, 5);
        // The label is compared with the string resource rather than with a literal.
        assertEquals(context.getString(R.string.sortearem3), activity.txtContagem.getText().toString());

        long start = SystemClock.uptimeMillis();
        activity.btnSortearImagem.performClick();
        long took = untilStarted(activity) - start;
        // Five steps of 600 ms plus 1000 ms gives 4000 ms, with 100 ms allowed for polling.
        assertTrue(took >= 5 * 600 + 1000 && took < 5 * 600 + 1100);
    }

    @Test
    public void answeringNoKeepsTheDrawnPhotoAndAsksOncePerDraw() throws Exception {
        ActivityController<ImagemActivity> controller = Robolectric.buildActivity(ImagemActivity.class);
        ImagemActivity activity = open(controller);
        importPhotos(activity, 2);
        drawMode(activity);
        speed(activity, 0);
        activity.btnSortearImagem.performClick();
        untilStarted(activity);
        // Returning after the draw shows the removal prompt; "No" closes it and keeps both rows.
        controller.pause().resume();
        AlertDialog prompt = dialog();
        tap(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(prompt.isShowing());
        assertEquals(2, rows());

        // A second return without a new draw raises no further prompt: the latest dialog is still
        // the one already answered.
        controller.pause().resume();
        assertEquals(prompt, dialog());
    }

    @Test
    public void withNoPhotosDrawAndClearOnlySaySo() {
        ImagemActivity activity = open(Robolectric.buildActivity(ImagemActivity.class));
        // With nothing stored, clear leaves no confirmation showing and draw starts no winner
        // screen; each only shows a toast.
        tap(menuItem(activity, "Limpar fotos"));
        assertFalse(dialog().isShowing());
        assertEquals("Sem imagens para limpar!", toast());
        drawMode(activity);
        tap(activity.btnSortearImagem);
        assertEquals("Sem imagens para sortear!", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reloadDropsAPhotoWhoseFileIsGone() throws Exception {
        ImagemActivity activity = open(Robolectric.buildActivity(ImagemActivity.class));
        importPhotos(activity, 2);
        // The file is deleted while the screen is not looking; entering draw mode reloads, and the
        // reload drops both the row and the list entry of a photo whose file is missing.
        new File(activity.imagensTodas.get(0).caminhoFoto).delete();
        drawMode(activity);
        assertEquals(1, rows());
        assertEquals(1, activity.imagensTodas.size());
        assertEquals("1 Imagem!", activity.qtdImagensHome.getText().toString());
    }

    @Test
    public void refusedPermissionEndsTheScreen() {
        ImagemActivity activity = open(Robolectric.buildActivity(ImagemActivity.class));
        // Request code 1 and a denial are passed by hand, as if the system answered the screen's
        // request; the dialog's positive button then finishes the screen.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{PackageManager.PERMISSION_DENIED});
        tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }
}
