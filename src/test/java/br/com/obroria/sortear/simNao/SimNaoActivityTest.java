package br.com.obroria.sortear.simNao;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SimNaoActivityTest {
    @Test
    public void opensShowingAnAnswer() {
        SimNaoActivity activity = Robolectric.buildActivity(SimNaoActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.options.contains(activity.resultText.getText().toString()));
    }
}
