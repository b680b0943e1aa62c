package br.com.obroria.sortear.numeros;

import static org.junit.Assert.assertEquals;

import android.view.View;

import br.com.obroria.sortear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumerosActivityTest {
    @Test
    public void withRepetitionStartsReadyToDraw() {
        ComrepeticaoActivity activity = Robolectric.buildActivity(ComrepeticaoActivity.class).setup().get();

        assertEquals(View.INVISIBLE, activity.lock_C.getVisibility());
        activity.btn_C.performClick();
        assertEquals(activity.getString(R.string.info_obrigatorio), activity.inicial_C.getError().toString());
    }

    @Test
    public void withoutRepetitionStartsReadyToDraw() {
        SemrepeticaoActivity activity = Robolectric.buildActivity(SemrepeticaoActivity.class).setup().get();

        assertEquals(View.INVISIBLE, activity.lockIcon.getVisibility());
        activity.sortButton.performClick();
        assertEquals(activity.getString(R.string.info_obrigatorio), activity.startNumberInput.getError().toString());
    }
}
