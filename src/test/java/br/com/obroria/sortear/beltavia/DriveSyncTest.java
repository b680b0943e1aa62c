/*
 * Drives BeltaviaActivity under Robolectric through Google sign-in and the Drive backup of its
 * raffle database, with the Drive client pointed at a local DriveServer that keeps its files in a
 * per-test temporary folder. Each test starts the activity, with or without a test purchase of the
 * Drive plan, and signs in by handing back a result intent. It then triggers uploads, downloads
 * and change checks. Background work is awaited by polling shared preferences, button state or
 * live threads while idling the main looper, so callbacks posted from worker threads run. The
 * server, purchases and the library's signed-in account are shared across tests and are reset
 * after each one.
 */
package br.com.obroria.sortear.beltavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.api.services.drive.Drive;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.drive.DriveBackupManager;
import app.drive.DriveCreateFileCall;
import app.drive.DriveSignInActivity;
import app.drive.DriveUploadCall;
import app.listener2.ValidateRifaThread;
import br.com.obroria.sortear.OnlineDevice;
import br.com.obroria.sortear.R;
import googledrive.DriveServer;
import googlesignin.GoogleSignInService;

/**
 * Google sign-in and the Drive sync of the raffle database from BeltaviaActivity, against the sign-in stand-in
 * (stubs/googlesignin) and the local Drive replacement (stubs/googledrive), which the Drive client really talks to.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncTest {
    private static final String EMAIL = "ana@example.com";
    /**
     * The preference under which the change check keeps the last Drive token seen for this
     * account.
     */
    private static final String CHANGED_KEY = "driveFoiAlterado " + EMAIL;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DriveServer server;
    private ActivityController<BeltaviaActivity> controller;

    @Before
    public void localDrive() throws Exception {
        // Port 0 lets the server pick a free port, and the temporary root keeps one test's
        // uploaded files out of the next test.
        server = new DriveServer(0, folder.getRoot());
        // The URL is a static field, so it is set before the activity builds its Drive client in
        // start.
        DriveSignInActivity.driveRootUrl = "http://localhost:" + server.port() + "/";
        // Every test begins with the device connected; the offline cases clear the networks
        // themselves.
        OnlineDevice.connect();
    }

    @After
    public void stop() {
        server.close();
        // Clearing purchases leaves the next test unsubscribed unless it adds a purchase again.
        BillingClient.clearTestPurchases();
        // the served library keeps the signed-in account in memory beyond the test's preferences
        GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        // Idling runs whatever the sign-out posted before the next test builds a new activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition before sleeping, so it returns at once if the condition already holds.
     * Otherwise it polls every 50 ms for up to 20 s and fails with "timed out" at the deadline.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // Without idling, results that worker threads post to the main looper would never run,
            // and the condition could never turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the raffle list, subscribed to the Drive plan or not, and lets the billing stand-in answer. */
    private BeltaviaActivity start(boolean subscribed) {
        if (subscribed) {
            // The purchase must exist before setup, because the activity asks billing while it
            // starts.
            BillingClient.addTestPurchase("month_drive_beltavia");
        }
        controller = Robolectric.buildActivity(BeltaviaActivity.class).setup();
        // Idling delivers the billing answer so the Drive buttons and subscription views reflect
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Taps the Google button and picks the account on the sign-in stand-in, then comes back to the list. */
    private BeltaviaActivity signIn(BeltaviaActivity activity) {
        activity.findViewById(R.id.logarGoogleDrive).performClick();
        // The tap starts sign-in for a result; its intent is captured so the same request can be
        // answered.
        Intent signInIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pausing before the result and resuming after it follows the lifecycle of coming back
        // from another activity, so the resume-time refresh also runs.
        controller.pause();
        shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK,
                GoogleSignInService.signIn(activity, activity.buildSignInOptions(), EMAIL, "Ana"));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String pref(Context context, String key) {
        // Absent keys read as "", so callers use isEmpty to mean "not written yet".
        return context.getSharedPreferences("configGerais", Context.MODE_PRIVATE).getString(key, "");
    }

    private static void awaitUpload(BeltaviaActivity activity, int files) throws Exception {
        // An upload counts as finished only once its "Salvar" time is recorded and the upload
        // button is enabled again. Tests therefore clear that preference before a second upload,
        // or this wait would pass on the old value.
        await(() -> !pref(activity, "Salvar " + EMAIL).isEmpty() && activity.uploadDriveButton.isEnabled());
        assertEquals(files, dbFiles(activity).size());
    }

    private static List<com.google.api.services.drive.model.File> dbFiles(BeltaviaActivity activity) throws Exception {
        // Only files in the appDataFolder space are listed, and each upload adds a new file, so
        // the count grows by one per upload.
        return activity.driveClient.files().list().setSpaces("appDataFolder").execute().getFiles();
    }

    /** The description of the raffle in the database that a Drive file holds. */
    private String descricao(Drive drive, String fileId) throws Exception {
        File copy = folder.newFile();
        try (InputStream in = drive.files().get(fileId).executeMediaAsInputStream()) {
            // The Drive file holds the SQLite database as Base64 text, so it is decoded into a
            // temporary file before it is opened.
            Files.write(copy.toPath(), Base64.decode(in.readAllBytes(), Base64.DEFAULT));
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // The tests keep a single raffle, so the first row's description is the one that
            // matters.
            return db.compileStatement("SELECT descricao FROM beltavia").simpleQueryForString();
        } finally {
            db.close();
        }
    }

    /** Waits for the background Drive checks (on resume and after an upload) to end. */
    private static void awaitChecks() throws InterruptedException {
        // Matches live threads by their class, so it only notices checks run on those thread
        // types.
        await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof ValidateRifaThread || t instanceof BeltaviaActivity.DriveCheckThread));
    }

    private static void mudarLocal(BeltaviaActivity activity, String descricao) {
        // Editing the database directly makes the local copy differ from Drive without triggering
        // an upload.
        activity.beltaviaDatabase.db.execSQL("UPDATE beltavia SET descricao = ?", new Object[]{descricao});
    }

    @Test
    public void signInShowsTheAccountAndSignOutClearsIt() throws InterruptedException {
        BeltaviaActivity activity = signIn(start(false));

        assertEquals("Olá, Ana", activity.userNameText.getText().toString());
        assertEquals(EMAIL, activity.userEmailText.getText().toString());
        assertEquals("Online", activity.statusText.getText().toString());
        assertEquals(EMAIL, GoogleSignIn.getLastSignedInAccount(activity).getEmail());

        ConnectivityManager networks = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(networks).setActiveNetworkInfo(null);
        shadowOf(networks).clearAllNetworks();
        // Pause and resume make the activity read connectivity again after the networks are
        // removed.
        controller.pause().resume();
        assertEquals("Offline", activity.statusText.getText().toString());

        // The same button signs out when an account is signed in; the activity then finishes and
        // starts itself again.
        activity.findViewById(R.id.logarGoogleDrive).performClick();
        await(activity::isFinishing);
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertEquals("Olá ;)", activity.userNameText.getText().toString());
        assertEquals(BeltaviaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChangeAndTheButtonUploadTheDatabase() throws Exception {
        BeltaviaActivity activity = signIn(start(true));
        // with no raffle no upload starts, and the buttons come back at once
        activity.findViewById(R.id.ibSubirDrive).performClick();
        assertTrue(activity.uploadDriveButton.isEnabled() && activity.downloadDriveButton.isEnabled());
        // Creating a raffle while subscribed starts an automatic upload, which produces the first
        // Drive file.
        RaffleForm.criarRifa(activity, "Rifa da escola");

        awaitUpload(activity, 1);
        assertTrue(new File(activity.appUtils.getAppStoragePath() + "Backup_AUTOMATICO_SortearBeltavia/backupAutomatico.db").isFile());
        assertEquals(pref(activity, "Salvar " + EMAIL), activity.savedDriveText.getText().toString());
        assertEquals("Rifa da escola", descricao(activity.driveClient, dbFiles(activity).get(0).getId()));

        // Clearing the time forces a fresh upload, which adds a second file.
        activity.prefsHelper.putString("Salvar " + EMAIL, "");
        activity.findViewById(R.id.ibSubirDrive).performClick();
        awaitUpload(activity, 2);

        // Drive out of reach once the file is made: the refused upload is told and the buttons come back
        activity.findViewById(R.id.ibSubirDrive).performClick();
        // The single-thread executor runs the close after the file creation the tap queued, so the
        // upload step is the one that meets a closed server.
        activity.driveBackupManager.executor.submit(server::close);
        await(activity.uploadDriveButton::isEnabled);
        assertEquals("Aceite todas as permissões para continuar!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void downloadBringsBackTheUploadedRaffles() throws Exception {
        BeltaviaActivity activity = signIn(start(true));
        RaffleForm.criarRifa(activity, "Rifa da escola");
        awaitUpload(activity, 1);
        // The local description is changed so that a successful restore shows up as the uploaded
        // value coming back.
        mudarLocal(activity, "Rifa mudada");

        activity.findViewById(R.id.ibBaixarDrive).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !pref(activity, "Baixar " + EMAIL).isEmpty());

        assertEquals("Rifa da escola", activity.beltavia.get(0).descricao);
        // Both the in-memory list and the database are checked, since a restore has to replace
        // both.
        assertEquals("Rifa da escola", activity.beltaviaDatabase.getAllRaffles().get(0).descricao);
        assertEquals(pref(activity, "Baixar " + EMAIL), activity.downloadedDriveText.getText().toString());

        // offline no download starts, and the buttons come back at once
        ConnectivityManager networks = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(networks).setActiveNetworkInfo(null);
        shadowOf(networks).clearAllNetworks();
        activity.findViewById(R.id.ibBaixarDrive).performClick();
        assertTrue(activity.uploadDriveButton.isEnabled() && activity.downloadDriveButton.isEnabled());
    }

    @Test
    public void resumeRestoresOnlyWhenDriveChanged() throws Exception {
        BeltaviaActivity activity = signIn(start(true));
        RaffleForm.criarRifa(activity, "Rifa da escola");
        awaitUpload(activity, 1);
        // Checks started by the upload must finish before the other device's upload, or they could
        // record a token that already includes it.
        awaitChecks();

        // another device uploads its database
        DriveBackupManager other = new DriveBackupManager(activity.driveClient, activity);
        File outro = folder.newFile();
        mudarLocal(activity, "Rifa do outro aparelho");
        // The database is copied while it holds the other device's description, then the local
        // copy is changed back, so a restore is visible.
        Files.copy(activity.getDatabasePath("sorteador_pro").toPath(), outro.toPath(), StandardCopyOption.REPLACE_EXISTING);
        mudarLocal(activity, "Rifa local");
        new DriveUploadCall(other, "db", outro, (String) new DriveCreateFileCall(other).call()).call();
        // The resume runs the change check, which sees the new token and restores from Drive.
        controller.pause().resume();
        await(() -> !pref(activity, "Baixar " + EMAIL).isEmpty());
        assertEquals("Rifa do outro aparelho", activity.beltavia.get(0).descricao);

        // after this device's own upload, a resume keeps the local raffles
        activity.prefsHelper.putString("Baixar " + EMAIL, "");
        activity.prefsHelper.putString("Salvar " + EMAIL, "");
        activity.findViewById(R.id.ibSubirDrive).performClick();
        // Three files exist now: the first upload, the other device's upload, and this one.
        awaitUpload(activity, 3);
        awaitChecks();
        mudarLocal(activity, "Rifa local");
        controller.pause().resume();
        awaitChecks();
        // Because this device's own upload recorded the current token, the resume finds no change
        // and nothing is restored.
        assertEquals("", pref(activity, "Baixar " + EMAIL));
    }

    @Test
    public void withoutSubscriptionTheDriveButtonsStayDisabled() {
        BeltaviaActivity activity = signIn(start(false));

        assertFalse(activity.uploadDriveButton.isEnabled());
        assertFalse(activity.downloadDriveButton.isEnabled());
        assertEquals(View.VISIBLE, activity.subscriptionLayout.getVisibility());
        assertEquals(View.GONE, activity.subscriptionButton.getVisibility());
        // The monthly button label is built from the billing price followed by " / Por mês".
        assertEquals(BillingClient.PRICE + " / Por mês", ((TextView) activity.findViewById(R.id.btnMensalBeltavia)).getText().toString());
    }

    // The rules the jobs rest on.

    @Test
    public void theChangeCheckComparesChangeTokens() throws Exception {
        BeltaviaActivity activity = signIn(start(true));
        // Waiting first stops a check still running from sign-in from overwriting the token this
        // test records.
        awaitChecks();
        DriveBackupManager manager = activity.driveBackupManager;
        // Creating a file changes Drive, so there is a newer token to record.
        new DriveCreateFileCall(manager).call();

        // after an upload, DriveCheckThread records a value of the kind that checkDriveChanged compares
        new BeltaviaActivity.DriveCheckThread(activity).run();
        assertEquals(activity.driveClient.changes().getStartPageToken().execute().getStartPageToken(), pref(activity, CHANGED_KEY));
        // The recorded token matches Drive's current one, so no change is reported.
        assertFalse(manager.checkDriveChanged(EMAIL));
        // the first check of an account records the token and sees no change
        activity.prefsHelper.putString(CHANGED_KEY, "");
        assertFalse(manager.checkDriveChanged(EMAIL));
        assertFalse(pref(activity, CHANGED_KEY).isEmpty());
        // Drive out of reach: no answer, and the record is cleared
        server.close();
        assertNull(manager.checkDriveChanged(EMAIL));
        assertEquals("", pref(activity, CHANGED_KEY));
    }

    @Test
    public void theDownloadTakesTheLatestUpload() throws Exception {
        BeltaviaActivity activity = signIn(start(true));
        RaffleForm.criarRifa(activity, "Rifa da escola");
        awaitUpload(activity, 1);
        activity.prefsHelper.putString("Salvar " + EMAIL, "");
        RaffleForm.criarRifa(activity, "Rifa do clube");
        awaitUpload(activity, 2);
        // With the local rows deleted, the restored count shows which upload was taken: the first
        // file holds one raffle, the second holds two.
        activity.beltaviaDatabase.db.execSQL("DELETE FROM beltavia");

        activity.restoreFromDrive();
        await(() -> !pref(activity, "Baixar " + EMAIL).isEmpty());
        assertEquals(2, activity.beltavia.size());
    }

    @Test
    public void withoutSubscriptionChangesStayLocal() throws Exception {
        BeltaviaActivity activity = signIn(start(false));
        RaffleForm.criarRifa(activity, "Rifa da escola");
        activity.findViewById(R.id.ibSubirDrive).performClick();
        // a Drive call would have run on the manager's single thread before this one
        activity.driveBackupManager.executor.submit(() -> null).get();

        // Without a subscription the local automatic backup is still written, but no Drive file is
        // created.
        assertTrue(new File(activity.appUtils.getAppStoragePath() + "Backup_AUTOMATICO_SortearBeltavia/backupAutomatico.db").isFile());
        assertEquals(0, dbFiles(activity).size());
    }
}
