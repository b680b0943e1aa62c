/*
 * Robolectric tests of the home screen and of the screens, links and sheets its cards reach,
 * driven by real clicks with the main looper advanced by hand. A test builds activities with start
 * or home, empties the started-activity queue with drain, clicks, and then reads the intent fired
 * through next and target. State shared across steps lives in the configGerais and apprater
 * preferences, in the test purchases cleared after every test, and in OnlineDevice, which is set
 * before each one. Pushes go straight to the messaging service and are checked through the
 * notifications it posts.
 */
package br.com.obroria.sortear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.backup.BackupHelper;
import br.com.obroria.sortear.AssinaturasActivity;
import br.com.obroria.sortear.OnlineDevice;
import br.com.obroria.sortear.OutrosApps.AppsActivity;
import br.com.obroria.sortear.PrimeActivity;
import br.com.obroria.sortear.R;
import br.com.obroria.sortear.VisualActivity;
import br.com.obroria.sortear.geralComp.MyFirebaseMessagingService;
import br.com.obroria.sortear.novidades.NovidadesActivity;
import br.com.obroria.sortear.tutoriais.TutorialActivity;

import com.android.billingclient.api.BillingClient;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * The Robolectric application; preferences, system services and the started-activity queue are
     * all reached through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each screen starts after OnlineDevice.connect(); the offline test
     * later passes false itself.
     */
    @Before
    public void online() {
        OnlineDevice.connect();
    }

    /**
     * Runs after every test so that purchases added by one test cannot change the subscription
     * state that the next one reads.
     */
    @After
    public void noPurchases() {
        BillingClient.clearTestPurchases();
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task due in that time,
     * so delayed posts fire without real waiting.
     */
    private static void runFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Removes and returns the oldest intent started through the application that has not yet been
     * read, or null when none is left.
     */
    private Intent next() {
        return shadowOf((Application) app).getNextStartedActivity();
    }

    /**
     * Empties the queue, so the next call to next returns only an intent fired after this point
     * and not one left by launch or an earlier click.
     */
    private void drain() {
        while (next() != null) {
        }
    }

    /**
     * Mode 0 is private mode; this is the file in which the screens under test keep their settings
     * and subscription flags.
     */
    private SharedPreferences config() {
        return app.getSharedPreferences("configGerais", 0);
    }

    /**
     * setup moves the activity through create, start, post-create, resume and visible, so its
     * views are laid out and clickable when this returns.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Three seconds of looper time let the work that home posts with a delay run first, such as
     * the rating sheet the rating tests read right after this returns.
     */
    private MainActivity home() {
        MainActivity home = start(MainActivity.class, null);
        runFor(3000);
        return home;
    }

    /**
     * Returns the first view in the window whose text contains text; when nothing matches, get(0)
     * throws and the test fails there.
     */
    private static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * Builds the row's view from the adapter and passes it to performItemClick with row as both
     * position and id, so the sheet's item-click listener runs as it would for a touch.
     */
    private static void tapRow(Dialog sheet, int row) {
        ListView list = sheet.findViewById(R.id.lvBSSAction);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /**
     * An explicit intent is reduced to its class name and any other intent to its data URI, so
     * screens and links are compared as plain strings; an intent with neither gives null.
     */
    private static String target(Intent intent) {
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /**
     * The pager's first child is taken as its inner RecyclerView; switching without smooth scroll
     * and idling 100 ms gets the card's holder bound before the click, and 500 ms then let the
     * click's result run.
     */
    private static void tapCard(MainActivity home, int position) {
        home.viewPager.setCurrentItem(position, false);
        runFor(100);
        RecyclerView cards = (RecyclerView) home.viewPager.getChildAt(0);
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
        runFor(500);
    }

    /**
     * Reaches a screen through its card, so the activity is started with exactly the intent and
     * extras that the tap produced.
     */
    private <T extends Activity> T fromCard(int position, Class<T> type) {
        MainActivity home = home();
        drain();
        tapCard(home, position);
        return start(type, next());
    }

    // Job 1: the pager of 13 cards tints the background with each card's colour; the switch saves the grid and restarts home.
    @Test
    public void menuShowsTheCardsInThePagerOrTheGrid() {
        MainActivity home = home();
        // The adapter and pageColors must both hold 13 entries, since the pager tints the
        // background by position.
        assertEquals(13, home.viewPager.getAdapter().getItemCount());
        assertEquals(13, home.pageColors.length);
        home.viewPager.setCurrentItem(4, false);
        runFor(100);
        // The cast unboxes the stored colour, so assertEquals compares two int values.
        assertEquals((int) home.pageColors[4], ((ColorDrawable) home.backgroundImage.getBackground()).getColor());

        drain();
        ((ViewGroup) home.layoutSwitch).getChildAt(1).performClick();
        runFor(200);
        assertEquals(MainActivity.class.getName(), target(next()));
        assertTrue(home.isFinishing());
        assertEquals(1, config().getInt("orientacao", 0));

        // The new home reads orientacao 1 and lists the same 13 cards in a two-column grid.
        MainActivity grid = home();
        assertEquals(View.VISIBLE, grid.recyclerView.getVisibility());
        assertEquals(2, ((GridLayoutManager) grid.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(13, grid.recyclerView.getAdapter().getItemCount());
    }

    // Job 2: every card opens its screen, link or sheet.
    @Test
    public void eachCardOpensItsTarget() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        // Registers an app for a mailto SENDTO intent, so a lookup for a mail app during the
        // feedback flow finds one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        // Holds one expected target per card position; null marks cards 2 and 10, which open
        // sheets that are checked after the loop instead of screens.
        String[] targets = {"http://instagram.com/_u/sample_profile", "br.com.obroria.sortear.nomes.NomeActivity", null,
                "br.com.obroria.sortear.imagens.ImagemActivity", "br.com.obroria.sortear.beltavia.BeltaviaActivity",
                "br.com.obroria.sortear.temas.activitys.TemasActivity", "br.com.obroria.sortear.simNao.SimNaoActivity",
                "br.com.obroria.sortear.backup.BackupActivity", AppsActivity.class.getName(), TutorialActivity.class.getName(), null,
                "market://details?id=br.com.obroria.sortear", PrimeActivity.class.getName()};
        MainActivity home = home();
        drain();
        for (int position = 0; position < targets.length; position++) {
            tapCard(home, position);
            if (targets[position] != null) {
                assertEquals(targets[position], target(next()));
            }
        }
        // Card 2's numbers sheet is the first dialog shown in this test; its two rows lead to
        // draws without and with repetition.
        Dialog numbers = ShadowDialog.getShownDialogs().get(0);
        tapRow(numbers, 0);
        assertEquals("br.com.obroria.sortear.numeros.SemrepeticaoActivity", target(next()));
        tapRow(numbers, 1);
        assertEquals("br.com.obroria.sortear.numeros.ComrepeticaoActivity", target(next()));
        // Card 10 is the last card to open a sheet, so the latest dialog is the feedback sheet.
        Dialog feedback = ShadowDialog.getLatestDialog();
        tapRow(feedback, 0);
        String subject = next().getStringExtra(Intent.EXTRA_SUBJECT);
        // Only the prefix is compared: the app name, the version label 119 and the Android version
        // from BackupHelper. Anything the screen appends after that does not affect the result.
        assertTrue(subject, subject.startsWith("Bugs no aplicativo | ( " + app.getString(R.string.app_name) + " V: 119 ) | " + BackupHelper.getAndroidVersion()));
        tapRow(feedback, 1);
        assertEquals("Sugestões de melhorias para " + app.getString(R.string.app_name), next().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    // Job 3: share, YouTube and "remove ads" buttons.
    @Test
    public void shareYoutubeAndRemoveAdsButtons() {
        MainActivity home = home();
        drain();
        withText(home, "Compartilhar").performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the store listing is that
        // intent's text.
        assertEquals("https://play.google.com/store/apps/details?id=br.com.obroria.sortear",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        withText(home, "YouTube").performClick();
        assertEquals("https://www.youtube.com/channel/YOUTUBE_CHANNEL_ID?view_as=subscriber", target(next()));
        home.removeAdsButton.performClick();
        assertEquals(AssinaturasActivity.class.getName(), target(next()));
        assertTrue(home.isFinishing());
    }

    // Job 3, the donation sheet: row 0 opens the donation page, row 1 copies the PIX key.
    @Test
    public void donationSheetOpensThePageOrCopiesThePixKey() {
        MainActivity home = home();
        drain();
        home.donateButton.performClick();
        tapRow(ShadowDialog.getLatestDialog(), 0);
        assertEquals("https://www.paypal.com/donate/?hosted_button_id=DONATION_BUTTON_ID", target(next()));
        // The button is tapped again so that row 1 is tapped on a newly shown sheet, not on the
        // one used for row 0.
        home.donateButton.performClick();
        tapRow(ShadowDialog.getLatestDialog(), 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pix@doacoes.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy is confirmed by a toast that repeats the key between the typographic quote
        // marks used in the code.
        assertEquals("Chave PIX ‘’pix@doacoes.example’’, copiada com sucesso!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only the decor view's direct children are searched; returns the first TapTargetView found,
     * or null when home has none showing.
     */
    private static TapTargetView tapTarget(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    // Job 4: the version label opens the release notes; their last page saves "119" and returns
    // home, where the version label gets its tap target once.
    @Test
    public void releaseNotesFromTheVersionLabel() {
        MainActivity home = home();
        // No tap target is shown before novidades is saved.
        assertNull(tapTarget(home));
        drain();
        home.versionText.performClick();
        Intent notes = next();
        assertEquals(NovidadesActivity.class.getName(), target(notes));
        NovidadesActivity activity = start(NovidadesActivity.class, notes);
        ViewPager pager = activity.findViewById(R.id.screen_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // Each nextText tap moves one page, so after four taps the pager is on the last of its 5
        // pages, the only one where startButton shows.
        for (int page = 0; page < 4; page++) {
            assertEquals(View.INVISIBLE, activity.startButton.getVisibility());
            activity.nextText.performClick();
        }
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        activity.startButton.performClick();
        // startButton saves novidades as 119, starts home and finishes the notes screen.
        assertEquals("119", config().getString("novidades", ""));
        assertEquals(MainActivity.class.getName(), target(next()));
        assertTrue(activity.isFinishing());

        MainActivity again = home();
        // With novidades saved, the new home shows a tap target around versionText.
        TapTargetView target = tapTarget(again);
        int[] label = new int[2];
        again.versionText.getLocationInWindow(label);
        // The centre of versionText in window coordinates lies inside the target, so the DOWN and
        // UP pair counts as a tap on it.
        float x = label[0] + again.versionText.getWidth() / 2f, y = label[1] + again.versionText.getHeight() / 2f;
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        runFor(1000);
        // The tap sets primeiroTutorial, and a later home shows no target, so the target appears
        // only once.
        assertTrue(config().getBoolean("primeiroTutorial", false));
        assertNull(tapTarget(home()));
    }

    /**
     * Seeds the apprater file: launch_count becomes count, and date_firstlaunch becomes now minus
     * hoursAgo hours. For 48 hours that is 172,800,000 ms, and the L suffix makes the product a
     * long. commit writes at once, so the next home reads the seeded values.
     */
    private SharedPreferences rater(long count, int hoursAgo) {
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        rater.edit().putLong("launch_count", count).putLong("date_firstlaunch", System.currentTimeMillis() - hoursAgo * 3600_000L).commit();
        return rater;
    }

    // Job 5: from the second launch, 48 hours after the first, the rating sheet asks; "later" only
    // closes it, so it asks again; "rate" opens the store listing and ends the prompt.
    @Test
    public void ratingSheetAfterTwoLaunchesAnd48Hours() {
        // The launch counter starts at 1 and the first launch was 49 hours ago, so home's launch
        // is the second and falls past 48 hours, and the sheet shows.
        SharedPreferences rater = rater(1, 49);
        home();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.lembrardepois).performClick();
        assertFalse(sheet.isShowing());
        // lembrardepois closes the sheet without setting dontshowagain, so the next home below
        // asks again.
        assertFalse(rater.getBoolean("dontshowagain", false));
        home();
        drain();
        ShadowDialog.getLatestDialog().findViewById(R.id.avaliar).performClick();
        assertEquals("market://details?id=br.com.obroria.sortear", target(next()));
        // avaliar opens the store listing and sets dontshowagain, which ends the prompt.
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    // Rating rules: not before 48 hours; "not now" ends the prompt and the counting.
    @Test
    public void ratingSheetWaits48HoursAndNotNowEndsIt() {
        // At 47 hours no sheet shows even though the launch count is past two; reseeding at 48
        // hours makes the next home show it.
        SharedPreferences rater = rater(5, 47);
        home();
        assertNull(ShadowDialog.getLatestDialog());
        rater(5, 48);
        home();
        ShadowDialog.getLatestDialog().findViewById(R.id.naoavaliar).performClick();
        home();
        // The launch at 48 hours raised the count from 5 to 6; after naoavaliar, the next launch
        // leaves it at 6 and dontshowagain is set.
        assertEquals(6, rater.getLong("launch_count", 0));
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    /**
     * These product ids are also the configGerais keys in which home stores 1 or 0 for each
     * product.
     */
    private static final String ADS = "remove_weekly_ads", DRIVE = "month_drive_beltavia";

    // Job 6: the store's answer is stored on home: a test's own purchase gives 1, a restart and no
    // ads; once the store holds no purchase, 0 again.
    @Test
    public void subscriptionStateFollowsTheStore() {
        BillingClient.addTestPurchase(ADS);
        BillingClient.addTestPurchase(DRIVE);
        MainActivity paid = home();
        // The default of -1 tells a key that was never written apart from a stored 0.
        assertEquals(1, config().getInt(ADS, -1));
        assertEquals(1, config().getInt(DRIVE, -1));
        assertEquals(MainActivity.class.getName(), target(next()));
        assertTrue(paid.isFinishing());
        // Home stores 1 for both products, starts itself again and finishes, and the restarted
        // home hides adViewMain.
        assertEquals(View.GONE, home().adViewMain.getVisibility());

        BillingClient.clearTestPurchases();
        drain();
        home();
        // With no purchase left, home stores 0 for both products and the banner shows again.
        assertEquals(0, config().getInt(ADS, -1));
        assertEquals(0, config().getInt(DRIVE, -1));
        assertEquals(View.VISIBLE, home().adViewMain.getVisibility());
    }

    // Job 7: prices from the store; a tap starts the purchase flow, answered unpaid; "start" goes home and clears the flag.
    @Test
    public void subscriptionsScreenBuysNothingUnpaidAndReturnsHome() {
        home().removeAdsButton.performClick();
        AssinaturasActivity screen = start(AssinaturasActivity.class, next());
        // Starting the screen sets the AssinaturasActivity flag, and startButton clears it again
        // below.
        assertTrue(config().getBoolean("AssinaturasActivity", false));
        runFor(2000);
        // Two seconds of looper time let the price query answer; each button shows the same test
        // price with its weekly or monthly label.
        assertEquals(BillingClient.PRICE + " / Por Semana", screen.adsButton.getText().toString());
        assertEquals(BillingClient.PRICE + " / Por mês", screen.driveButton.getText().toString());
        screen.adsButton.performClick();
        screen.driveButton.performClick();
        runFor(2000);
        // Both purchase flows answer unpaid, so remove_weekly_ads stays 0 and no check mark
        // appears.
        assertEquals(0, config().getInt(ADS, -1));
        assertEquals(View.GONE, screen.adsCheckIcon.getVisibility());
        drain();
        screen.startButton.performClick();
        assertEquals(MainActivity.class.getName(), target(next()));
        assertFalse(config().getBoolean("AssinaturasActivity", true));
        assertTrue(screen.isFinishing());
    }

    // Subscriptions screen rules: a test's own purchase is marked and its button manages it;
    // offline, a dialog leads home, also when the network is back before it is closed.
    @Test
    public void subscriptionsScreenManagesAPurchaseAndSendsOfflineUsersHome() {
        BillingClient.addTestPurchase(ADS);
        AssinaturasActivity screen = start(AssinaturasActivity.class, null);
        runFor(2000);
        assertEquals(1, config().getInt(ADS, -1));
        assertEquals(View.VISIBLE, screen.adsCheckIcon.getVisibility());
        drain();
        // While the purchase is held, the ads button opens the store's subscription management
        // page for that product instead of starting a purchase.
        screen.adsButton.performClick();
        assertEquals("https://play.google.com/store/account/subscriptions?sku=remove_weekly_ads&package=br.com.obroria.sortear", target(next()));

        OnlineDevice.connect(false);
        AssinaturasActivity offline = start(AssinaturasActivity.class, null);
        // The screen is created while offline and the network comes back before the looper runs,
        // yet the dialog still shows and btn_blz leads home.
        OnlineDevice.connect();
        runFor(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_blz).performClick();
        assertEquals(MainActivity.class.getName(), target(next()));
        assertTrue(offline.isFinishing());
    }

    // Job 8: a carousel tap opens the viewer on that image (the first without a position); the
    // three buttons open their links.
    @Test
    public void primeCarouselOpensTheViewerAndItsButtonsTheirLinks() {
        PrimeActivity prime = fromCard(12, PrimeActivity.class);
        // carouselView's first child is taken as its ViewPager of 6 images, and page 1 is clicked.
        ViewPager carousel = (ViewPager) ((ViewGroup) prime.carouselView).getChildAt(0);
        assertEquals(6, carousel.getAdapter().getCount());
        carousel.getChildAt(1).performClick();
        VisualActivity viewer = start(VisualActivity.class, next());
        assertEquals(R.drawable.infoferra, shadowOf(viewer.photoView.getDrawable()).getCreatedFromResId());
        // Started with no intent, the viewer shows the first image.
        VisualActivity plain = start(VisualActivity.class, null);
        assertEquals(R.drawable.infolistatxt, shadowOf(plain.photoView.getDrawable()).getCreatedFromResId());
        withText(prime, "Google Play").performClick();
        assertEquals("market://details?id=br.com.obroria.sortearpro", target(next()));
        withText(prime, "Instagram").performClick();
        assertEquals("http://instagram.com/_u/exemplo_dev", target(next()));
        withText(prime, "Demonstração").performClick();
        assertEquals("https://youtu.be/exemploDemo", target(next()));
    }

    // Job 9: nine apps, a check mark on the installed one, a tap opens its store page.
    @Test
    public void otherAppsMarkTheInstalledOneAndOpenTheStore() {
        AppsActivity apps = fromCard(8, AppsActivity.class);
        RecyclerView list = apps.findViewById(R.id.rvListaApps);
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ivCheckApp).getVisibility());
        // Only the second entry carries the installed mark; the first shows none, and tapping it
        // opens its store page.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ivCheckApp).getVisibility());
        list.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=br.com.obroria.musicas", target(next()));
    }

    // Job 10: the tutorials list and its YouTube button.
    @Test
    public void tutorialsListTheirEntriesAndOpenTheChannel() {
        TutorialActivity tutorials = fromCard(9, TutorialActivity.class);
        RecyclerView list = tutorials.findViewById(R.id.listaTutoriais);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row's text is the tutorial title exactly as listed.
        assertEquals("*2021* Importando uma lista de nomes para o aplicativo Sorteador.", ((TextView) list.getChildAt(0)).getText().toString());
        withText(tutorials, "YouTube").performClick();
        assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", target(next()));
    }

    /**
     * Pairs the arguments in order as key and value, so ("title", "Olá") becomes title=Olá. An odd
     * count throws ArrayIndexOutOfBoundsException on the missing value.
     */
    private static RemoteMessage push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(data);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Reads back the intent saved in the notification's PendingIntent, so target can tell what
     * tapping it would open.
     */
    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    // Job 11: a push with img_url downloads the picture (from a local server) and shows it; the
    // notification opens the named screen.
    @Test
    public void pushWithAPictureShowsItAndOpensTheNamedScreen() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/splash.png"));
        // Port 0 takes any free local port, so the picture is served by this test and the download
        // needs no outside network.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/push.png", exchange -> {
            // Sends status 200 with the exact body length, then the bytes; the body stream is
            // closed by try-with-resources, which ends the exchange.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
        try {
            MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
            service.onMessageReceived(push("title", "Novidade", "body", "Veja os temas", "activity", "TemasActivity", "link", "",
                    "img_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/push.png"));
            // The notification is posted only after the download, so the test polls up to 100
            // times at 50 ms, about 5 seconds, idling the looper each time.
            for (int wait = 0; wait < 100 && notifications().isEmpty(); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // The server is stopped in finally with no delay, so the port is freed even when the
            // service throws.
            server.stop(0);
        }
        Notification notification = notifications().get(0);
        assertEquals("Novidade", notification.extras.getString(Notification.EXTRA_TITLE));
        // The picture extra shows that the downloaded image reached the notification.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals("br.com.obroria.sortear.temas.activitys.TemasActivity", target(opens(notification)));
    }

    // Push routing: a push with neither picture, screen nor link opens home; "MeusAplicativos" the
    // other apps; a link overrides the screen.
    @Test
    public void pushRoutesByActivityAndLink() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(push("title", "Olá", "body", "Texto"));
        service.onMessageReceived(push("title", "Apps", "body", "Texto", "activity", "MeusAplicativos", "link", "", "img_url", ""));
        service.onMessageReceived(push("title", "Link", "body", "Texto", "activity", "NomeActivity", "link", "https://example.org/x", "img_url", ""));
        List<String> opened = new ArrayList<>();
        // Titles are paired with their targets and matched with contains, so the order in which
        // notifications are returned does not matter.
        for (Notification notification : notifications()) {
            opened.add(notification.extras.getString(Notification.EXTRA_TITLE) + " " + target(opens(notification)));
        }
        assertTrue(opened.toString(), opened.contains("Olá " + MainActivity.class.getName()));
        assertTrue(opened.toString(), opened.contains("Apps " + AppsActivity.class.getName()));
        // The link wins over NomeActivity, so the notification opens the URI.
        assertTrue(opened.toString(), opened.contains("Link https://example.org/x"));
    }
}
