package br.com.obroria.sortear;

import static org.junit.Assert.assertNotNull;

import br.com.obroria.sortear.LAB.Subscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    @Test
    public void labSubscriptionScreenStarts() {
        Subscription activity = Robolectric.buildActivity(Subscription.class).setup().get();
        assertNotNull(activity.billingManager);
    }
}
