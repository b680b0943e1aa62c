package br.com.obroria.sortear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import br.com.obroria.sortear.LAB.Subscription;
import br.com.obroria.sortear.OutrosApps.AppsActivity;
import br.com.obroria.sortear.tutoriais.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    @Test
    public void tutorialsListBothEntries() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.listaTutoriais)).getAdapter().getItemCount());
    }

    @Test
    public void otherAppsListNineEntries() {
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.rvListaApps)).getAdapter().getItemCount());
    }

    @Test
    public void labSubscriptionScreenStarts() {
        Subscription activity = Robolectric.buildActivity(Subscription.class).setup().get();
        assertNotNull(activity.billingManager);
    }
}
