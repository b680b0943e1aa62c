package br.com.obroria.sortear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrimeScreensTest {
    @Test
    public void primeShowsItsSixImagesInTheCarousel() {
        PrimeActivity activity = Robolectric.buildActivity(PrimeActivity.class).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.carouselView)).getChildAt(0);
        assertEquals(6, pager.getAdapter().getCount());
    }

    @Test
    public void viewerShowsTheChosenImage() {
        Intent intent = new Intent().putExtra("posicao", 2);
        VisualActivity activity = Robolectric.buildActivity(VisualActivity.class, intent).setup().get();
        assertNotNull(activity.photoView.getDrawable());
    }
}
