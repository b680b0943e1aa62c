package br.com.obroria.sortear.rafflegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import br.com.obroria.sortear.R;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RafflegramScreensTest {
    private RequestQueue queue;

    /**
     * The screens' requests go to a queue whose network answers "no connection" instead of going
     * out. Picasso's provider, declared in the manifest, is installed as a device would at start.
     */
    @Before
    public void offlineQueue() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        queue = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });
        queue.start();
        AppController.instance.requestQueue = queue;
    }

    @After
    public void stopQueue() {
        queue.stop();
    }

    private static Intent post() {
        return new Intent().putExtra("profile_pic_url_hd", "http://127.0.0.1:9/perfil.jpg").putExtra("username", "ana")
                .putExtra("strRef", "ABC").putExtra("imgDisplay_url", "http://127.0.0.1:9/post.jpg")
                .putExtra("remover_meu_usuario", "false").putExtra("nao_repetir_user", "false");
    }

    @Test
    public void loginStartsWithLoginEnabled() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(true, activity.loginButton.isEnabled());
    }

    @Test
    public void profileHomeShowsTheName() {
        Intent intent = new Intent().putExtra("ID", "1").putExtra("foto", "").putExtra("nome", "Ana")
                .putExtra("username", "ana").putExtra("seguidores", "10").putExtra("seguindo", "5");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertEquals("Ana", activity.nameText.getText().toString());
    }

    @Test
    public void criteriaShowsThePostOwner() {
        CriteriosActivity activity = Robolectric.buildActivity(CriteriosActivity.class, post()).setup().get();
        assertEquals("@ana", activity.userIdText.getText().toString());
    }

    @Test
    public void drawScreenStartsLoadingComments() {
        SorteioActivity activity = Robolectric.buildActivity(SorteioActivity.class, post()).setup().get();
        assertEquals("@ana", activity.usernameText.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void postViewerStarts() {
        Intent intent = new Intent().putExtra("linkPublicacao", "");
        assertNotNull(Robolectric.buildActivity(VisualraffleActivity.class, intent).setup().get().photoView);
    }

    @Test
    public void helpShowsItsTwoImages() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.carouselViewHelp)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
    }
}
