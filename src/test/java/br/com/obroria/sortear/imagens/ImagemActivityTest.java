package br.com.obroria.sortear.imagens;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImagemActivityTest {
    @Test
    public void opensInCreationModeWithNoPhotos() {
        ImagemActivity activity = Robolectric.buildActivity(ImagemActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(1, activity.segmentOpcao.getPosition());
        assertEquals(View.VISIBLE, activity.btnCriacaoImagem.getVisibility());
        assertEquals(View.VISIBLE, activity.semImagemView.getVisibility());
    }

    @Test
    public void overviewOpensEmpty() {
        VisaoGeralActivity activity = Robolectric.buildActivity(VisaoGeralActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.semImagensList.getVisibility());
    }

    @Test
    public void winnerScreenShowsTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GanhadorActivity.class)
                .putExtra("titulo", "Foto 1").putExtra("caminhoImagem", "/nao/existe.jpg");
        GanhadorActivity activity = Robolectric.buildActivity(GanhadorActivity.class, intent).setup().get();

        assertEquals("Foto 1", activity.tituloTextView.getText().toString());
    }
}
