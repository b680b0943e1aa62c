/*
 * Robolectric test of the lab subscription screen against the billing client's test double. A
 * purchase is registered before the activity is built, the main looper is drained so the store's
 * answers reach the views, and then the price button, purchase result and status texts are
 * checked, followed by the intent the store button starts.
 */
package br.com.obroria.sortear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.obroria.sortear.LAB.Subscription;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    @After
    public void noPurchases() {
        // Clears the registered purchases after each test so that one test's purchase cannot make
        // a product owned in the next.
        BillingClient.clearTestPurchases();
    }

    // The lab screen shows the store's answers: the price, a test's own purchase acknowledged, the
    // owned state of the last product asked for; Google Play opens the first product's page.
    @Test
    public void labSubscriptionScreenShowsTheStoreAnswers() {
        BillingClient.addTestPurchase("month_drive_beltavia");
        Subscription activity = Robolectric.buildActivity(Subscription.class).setup().get();
        // Runs the queued main-thread work, where the runnables carrying the store's answers
        // update the views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BillingClient.PRICE, activity.premiumButton.getText().toString());
        assertEquals("month_drive_beltavia: true", activity.purchaseResultText.getText().toString());
        assertEquals("remove_weekly_ads: false", activity.currentStatusText.getText().toString());
        activity.googlePlayButton.performClick();
        assertEquals("https://play.google.com/store/account/subscriptions?sku=month_drive_beltavia&package=br.com.obroria.sortear",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
