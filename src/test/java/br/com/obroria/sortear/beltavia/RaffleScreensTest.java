package br.com.obroria.sortear.beltavia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.database.NumberDatabaseHelper;
import app.database.RaffleDatabase;
import app.model.Raffle;
import br.com.obroria.sortear.OnlineDevice;
import br.com.obroria.sortear.R;

/**
 * Each raffle screen starts on a raffle made through the create dialog of BeltaviaActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RaffleScreensTest {
    private Application app;

    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        OnlineDevice.connect();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_CONTACTS);
    }

    static Raffle criarRifa(BeltaviaActivity activity, String descricao) throws InterruptedException {
        return criarRifa(activity, descricao, "");
    }

    /** Fills the create dialog as a user would: theme "Números", one prize, 10 numbers at 2,50, the PIX key or "" for none. */
    static Raffle criarRifa(BeltaviaActivity activity, String descricao, String pix) throws InterruptedException {
        activity.findViewById(R.id.btnMaisRifa).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerTemas)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.addDescRifa)).setText(descricao);
        ((EditText) dialog.findViewById(R.id.addPremioRifa)).setText("Uma bicicleta");
        dialog.findViewById(R.id.addRowEditText).performClick();
        ((EditText) dialog.findViewById(R.id.addQtdNumerosRifa)).setText("10");
        ((EditText) dialog.findViewById(R.id.addValorNumeroRifa)).setText("250");
        ((CheckBox) dialog.findViewById(R.id.cbSemPIX)).setChecked(pix.isEmpty());
        ((EditText) dialog.findViewById(R.id.etChavePIX)).setText(pix);
        dialog.findViewById(R.id.okRifa).performClick();
        ArrayList<Raffle> raffles = new RaffleDatabase(activity).getAllRaffles();
        Raffle rifa = raffles.get(raffles.size() - 1);
        NumberDatabaseHelper numeros = new NumberDatabaseHelper(activity);
        // RifaGridCreateTask inserts the numbers off the main thread.
        for (int i = 0; i < 100 && numeros.countNumbers(rifa.id) < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return rifa;
    }

    private static BeltaviaActivity startList() {
        return Robolectric.buildActivity(BeltaviaActivity.class).setup().get();
    }

    private <T extends AppCompatActivity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listCreatesARaffleWithItsNumbers() throws InterruptedException {
        BeltaviaActivity activity = startList();
        Raffle rifa = criarRifa(activity, "Rifa da escola");

        assertEquals("Rifa da escola", rifa.descricao);
        assertEquals("2.50", rifa.valorNumero());
        assertEquals(10, new NumberDatabaseHelper(activity).countNumbersByStatus(0, rifa.id));
        assertEquals(1, activity.beltaviaList.getAdapter().getItemCount());
        assertEquals("1 Rifa", BeltaviaActivity.beltaviaCountText.getText().toString());
    }

    @Test
    public void buyersTableAndPhotoScreensStart() throws InterruptedException {
        Raffle rifa = criarRifa(startList(), "Rifa dos compradores");
        new NumberDatabaseHelper(app).updateNumbers(rifa.id, "Ana", "+55,11999999999", 2, "5");

        ResumoActivity resumo = start(ResumoActivity.class, new Intent().putExtra("indentificador", String.valueOf(rifa.id)));
        assertEquals(1, resumo.resultsList.getAdapter().getItemCount());
        TabelaNumerosActivity tabela = start(TabelaNumerosActivity.class, new Intent().putExtra("IndentificadorRifa", rifa.id.intValue()));
        assertEquals(10, tabela.gridNumeros.getAdapter().getItemCount());
        VisualRifaActivity visual = start(VisualRifaActivity.class, new Intent().putExtra("identificador", rifa.id.intValue()));
        assertEquals("Rifa dos compradores", ((TextView) visual.findViewById(R.id.descVisualRifa)).getText().toString());
    }
}
