/*
 * Robolectric tests for the Instagram comment-draw screens, covering login, home, post criteria,
 * the draw and the help pages. Volley makes real HTTP requests to a local InstagramServer that
 * serves a TSV data file. Each test points the static AppController.baseUrl at that server before
 * building any screen. Afterwards it stops the shared request queue and closes the server. Replies
 * arrive on real threads while the screens also post timed work to the main looper, so await moves
 * both the wall clock and the looper clock until a condition holds. Screens hand off through
 * recorded intents, which each test reads with started and passes to the next Robolectric
 * activity.
 */
package br.com.obroria.sortear.rafflegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.OnlineDevice;
import br.com.obroria.sortear.R;
import br.com.obroria.sortear.VisualActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.PicassoProvider;

import instagram.InstagramServer;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Instagram comment draw from LoginActivity on, against the local replacement
 * (stubs/instagram/InstagramServer) serving src/test/data/instagram: Volley really talks to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RafflegramScreensTest {
    private InstagramServer server;

    @Before
    public void localInstagram() throws Exception {
        // Port 0 lets the system pick a free port, read back with port() to build the base URL.
        server = new InstagramServer(0, new File("src/test/data/instagram/instagram.tsv"));
        // baseUrl is static, so it must be set before any screen builds a request. Because it is
        // set again before every test, a change made inside one test affects only that test.
        AppController.baseUrl = "http://localhost:" + server.port();
        OnlineDevice.connect();
        // Registering PicassoProvider gives Picasso its context before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stop() throws Exception {
        // The queue exists only once some screen has made a request, so it may still be null.
        // Stopping it keeps its threads from outliving the server.
        if (AppController.instance.requestQueue != null) {
            AppController.instance.requestQueue.stop();
        }
        server.close();
    }

    /** Lets the main looper and the real clock run together (the screens time their steps with both). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Fails after 20 s of real time. Each round sleeps 50 ms so network threads can answer,
        // then advances the looper by 50 ms so Volley's main-thread deliveries and delayed posts
        // run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Intent started(Class<? extends Activity> screen) {
        // getNextStartedActivity removes the recorded start from the queue, so each start can be
        // checked only once. The intent is returned so the caller can build that screen with its
        // extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The saved name logs in at start: the screen fetches the profile and opens home. */
    private static HomeActivity home(String name) throws InterruptedException {
        // commit writes the name synchronously, so it is stored before LoginActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("salvarLoginAtual", Context.MODE_PRIVATE).edit()
                .putString("nomedousuario", name).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Login finishes itself after fetching the profile and records a start of HomeActivity.
        // Home counts as ready once its first page of posts has arrived.
        await(login::isFinishing);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started(HomeActivity.class)).setup().get();
        await(() -> home.items.size() > 0);
        return home;
    }

    private static SorteioActivity draw(String remover, String naoRepetir, String shortcode) {
        // Builds the intent the criteria screen sends, with both options as the strings "true" or
        // "false" and images served by the local server.
        Intent intent = new Intent().putExtra("profile_pic_url_hd", AppController.baseUrl + "/img/perfil.png")
                .putExtra("username", "ana").putExtra("strRef", shortcode)
                .putExtra("imgDisplay_url", AppController.baseUrl + "/img/post.png")
                .putExtra("remover_meu_usuario", remover).putExtra("nao_repetir_user", naoRepetir);
        return Robolectric.buildActivity(SorteioActivity.class, intent).setup().get();
    }

    @Test
    public void loginFetchesTheTypedProfileAndOpensHomeUntilSair() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameText.setText("ana");
        // Typing paused: the debounced fetch goes out; until its answer the spinner shows, and a tap
        // on login waits for it (no second fetch behind a loading dialog).
        login.handler.removeCallbacks(login.debounceTask);
        // The sleep makes the typing pause real in wall-clock time too. Running the task by hand
        // starts exactly one fetch at a known point.
        Thread.sleep(1600);
        login.debounceTask.run();
        assertEquals(View.VISIBLE, login.progressBar.getVisibility());
        login.loginButton.performClick();
        // No dialog of any kind may appear after the early tap.
        assertNull(ShadowDialog.getLatestDialog());
        // Once the answer arrives, the button enables and a second tap starts home. The profile id
        // and follower count are passed as strings.
        await(() -> login.fullNameText.getText().toString().equals("Ana Souza"));
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        Intent intent = started(HomeActivity.class);
        assertEquals("101", intent.getStringExtra("ID"));
        assertEquals("1234", intent.getStringExtra("seguidores"));

        HomeActivity home = home("ana");
        // Sair returns to login and stores an empty string as the saved name instead of removing
        // the key.
        home.sairHome(null);
        started(LoginActivity.class);
        assertEquals("", home.prefs.getString("nomedousuario", null));
    }

    @Test
    public void homeShowsTheProfileAndPagesThePosts() throws Exception {
        HomeActivity home = home("ana");
        assertEquals("Ana Souza", home.nameText.getText().toString());
        // Posts are shown as a plain count and followers with a grouping comma. The first page
        // holds 50 of the 51 posts, and load more brings the last one into both items and the grid
        // adapter.
        assertEquals("51", home.postsText.getText().toString());
        assertEquals("1,234", home.followersText.getText().toString());
        assertEquals(50, home.items.size());
        home.loadMoreButton.performClick();
        await(() -> home.items.size() == 51);
        assertEquals(51, ((RecyclerView) home.findViewById(R.id.recyclerview_id)).getAdapter().getItemCount());
    }

    @Test
    public void aTappedPostOpensItsCriteriaThatStartTheDraw() throws Exception {
        HomeActivity home = home("ana");
        RecyclerView grid = home.findViewById(R.id.recyclerview_id);
        // A view holder exists only after the RecyclerView lays out, which needs looper time.
        await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent post = started(CriteriosActivity.class);
        assertEquals("A01", post.getStringExtra("strRef"));
        assertEquals("ana", post.getStringExtra("username"));

        CriteriosActivity criteria = Robolectric.buildActivity(CriteriosActivity.class, post).setup().get();
        // Checkbox options travel as the strings "true" and "false", and the criteria screen
        // finishes once the draw starts.
        criteria.removeOwnUserCheckBox.setChecked(true);
        criteria.loadButton.performClick();
        Intent draw = started(SorteioActivity.class);
        assertEquals("A01", draw.getStringExtra("strRef"));
        assertEquals("true", draw.getStringExtra("remover_meu_usuario"));
        assertEquals("false", draw.getStringExtra("nao_repetir_user"));
        assertTrue(criteria.isFinishing());
    }

    @Test
    public void theDrawLoadsEveryPageAndShowsAnAllowedWinner() throws Exception {
        SorteioActivity activity = draw("true", "true", "A01");
        // Loading ends when every page has been read. With both options on, only the listed
        // usernames remain eligible.
        await(() -> activity.loadingBar.getVisibility() == View.GONE);
        assertEquals("60 de 60", activity.commentsLoadedText.getText().toString());
        assertEquals(Arrays.asList("bruno", "carla", "edu", "fabi"), activity.usernames);

        activity.raffleButton.performClick();
        // The winner sheet is awaited rather than expected at once, because the screen shows it
        // only after some looper and real time has passed.
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        String winner = ((TextView) sheet.findViewById(R.id.nomeComentarioGanhador)).getText().toString()
                + " " + ((TextView) sheet.findViewById(R.id.itemComentarioGanhador)).getText().toString();
        List<String> entries = Arrays.asList("@bruno Eu quero! #1", "@carla Eu quero! #2", "@edu Eu quero! #4",
                "@fabi Eu quero! #5");
        // The winner's name plus comment must match one of the eligible entries; which one is
        // random.
        assertTrue(winner, entries.contains(winner));
    }

    @Test
    public void thePostImageAndHelpOpen() throws Exception {
        Intent post = new Intent().putExtra("profile_pic_url_hd", "").putExtra("username", "ana").putExtra("strRef", "A01")
                .putExtra("imgDisplay_url", AppController.baseUrl + "/img/post.png");
        CriteriosActivity criteria = Robolectric.buildActivity(CriteriosActivity.class, post).setup().get();
        criteria.publicImage.performClick();
        VisualraffleActivity image = Robolectric.buildActivity(VisualraffleActivity.class,
                started(VisualraffleActivity.class)).setup().get();
        // Picasso fetches the image from the local server on its own threads, so the drawable
        // appears only after await.
        await(() -> image.photoView.getDrawable() != null);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.helpLogin(null);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started(HelpActivity.class)).setup().get();
        // The carousel's first child is its pager. Tapping the first page opens VisualActivity at
        // position 0.
        ViewGroup pager = (ViewGroup) ((ViewGroup) help.findViewById(R.id.carouselViewHelp)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals(0, started(VisualActivity.class).getIntExtra("posicao", -1));
        help.instagramHelp(null);
        // The help links start intents for the Instagram app package and for the video URL.
        assertEquals("com.instagram.android", shadowOf(help).getNextStartedActivity().getPackage());
        help.youtubeHelp(null);
        assertEquals("https://youtu.be/example", shadowOf(help).getNextStartedActivity().getDataString());
    }

    @Test
    public void anUnknownNameShowsItsStateAndAPrivateProfileCannotLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameText.setText("zeca");
        // An unknown name shows the not-exist label and keeps login disabled.
        await(() -> login.notExistText.getVisibility() == View.VISIBLE);
        assertFalse(login.loginButton.isEnabled());

        login.usernameText.setText("duda");
        // A private profile still loads its full name but shows the private label, hides not-exist
        // and keeps login disabled.
        await(() -> login.fullNameText.getText().toString().equals("Duda Reis"));
        assertEquals(View.VISIBLE, login.privateText.getVisibility());
        assertEquals(View.GONE, login.notExistText.getVisibility());
        assertFalse(login.loginButton.isEnabled());
    }

    @Test
    public void theOptionsRemoveTheOwnerAndRepeatedUsers() throws Exception {
        SorteioActivity noOwner = draw("true", "false", "A01");
        // commentsAdapter is set once the first page is in. With the owner removed, the expected
        // size of that page is written as 48 - 10.
        await(() -> noOwner.commentsAdapter != null);
        assertEquals(48 - 10, noOwner.usernames.size());
        assertFalse(noOwner.usernames.contains("ana"));
        // Back while the pages load: no later page is loaded.
        noOwner.onBackPressed();

        SorteioActivity once = draw("false", "true", "A01");
        await(() -> once.commentsAdapter != null);
        // Without owner removal but with no repeats, the owner stays and every user appears once,
        // in this order.
        assertEquals(Arrays.asList("bruno", "carla", "ana", "edu", "fabi"), once.usernames);
        await(() -> once.loadingBar.getVisibility() == View.GONE);
        // Once the second draw has finished loading, the first draw, left with back, still has its
        // first-page count.
        assertEquals(48 - 10, noOwner.usernames.size());
    }

    // An unknown post, a post without comments and an answer of another shape all end the loading.
    @Test
    public void anUnknownPostShowsTheNoCommentsDialogThatEndsTheDraw() throws Exception {
        SorteioActivity activity = draw("false", "false", "ZZZ");
        await(() -> activity.dialog != null);
        // The no-comments dialog's button ends the draw by finishing the activity.
        activity.dialog.findViewById(R.id.btn_semcomentarios).performClick();
        assertTrue(activity.isFinishing());

        // A post without comments loads to its end, and its draw button starts no draw.
        SorteioActivity none = draw("false", "false", "A02");
        await(() -> none.loadingBar.getVisibility() == View.GONE);
        none.raffleButton.performClick();
        // 6.5 s of real and looper time pass without any winner sheet appearing.
        long pressed = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() > pressed + 6500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        // An answer of another shape ends the loading too: here the base URL leads to a profile page.
        AppController.baseUrl += "/ana/?__a=1&other=";
        SorteioActivity other = draw("false", "false", "A01");
        await(() -> other.loadingBar.getVisibility() == View.GONE);
    }
}
