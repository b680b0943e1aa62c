package br.com.obroria.sortear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import br.com.obroria.sortear.AssinaturasActivity;
import br.com.obroria.sortear.OnlineDevice;
import br.com.obroria.sortear.R;
import br.com.obroria.sortear.novidades.NovidadesActivity;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    @Before
    public void online() {
        OnlineDevice.connect();
    }

    private static void runFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void homeStartsWithItsThirteenCardsInThePager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(3);
        assertEquals(13, activity.viewPager.getAdapter().getItemCount());
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void subscriptionsScreenShowsTheStorePrices() {
        AssinaturasActivity activity = Robolectric.buildActivity(AssinaturasActivity.class).setup().get();
        runFor(2);
        assertEquals(BillingClient.PRICE + " / Por Semana", ((Button) activity.findViewById(R.id.btnADS)).getText().toString());
        assertEquals(BillingClient.PRICE + " / Por mês", ((Button) activity.findViewById(R.id.btnGoogleDrive)).getText().toString());
    }

    @Test
    public void releaseNotesStartWithFivePages() {
        NovidadesActivity activity = Robolectric.buildActivity(NovidadesActivity.class).setup().get();
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.screen_viewpager)).getAdapter().getCount());
    }
}
