/*
 * Drives the create dialog of a BeltaviaActivity that is already set up, the same way in every
 * test that needs a raffle, and returns the newest stored raffle. It clicks the add button, fills
 * the dialog's fields and confirms. It then polls NumberDatabaseHelper until all 10 numbers exist,
 * so callers never see a raffle whose numbers are still being inserted.
 */
package br.com.obroria.sortear.beltavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.database.NumberDatabaseHelper;
import app.database.RaffleDatabase;
import app.model.Raffle;
import br.com.obroria.sortear.R;

/**
 * The create dialog of BeltaviaActivity filled in as a user would, for the tests that need a raffle.
 */
final class RaffleForm {
    private RaffleForm() {
    }

    /**
     * Passes "" as the key, which leaves cbSemPIX checked and the PIX field empty.
     */
    static Raffle criarRifa(BeltaviaActivity activity, String descricao) throws InterruptedException {
        return criarRifa(activity, descricao, "");
    }

    /** Fills the create dialog as a user would: theme "Números", one prize, 10 numbers at 2,50, the PIX key or "" for none. */
    static Raffle criarRifa(BeltaviaActivity activity, String descricao, String pix) throws InterruptedException {
        activity.findViewById(R.id.btnMaisRifa).performClick();
        // The dialog is shown through the main looper, so idling first lets getLatestDialog return
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerTemas)).setSelection(1);
        // Idling again lets the spinner's selection callback run before the fields it may reset
        // are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.addDescRifa)).setText(descricao);
        ((EditText) dialog.findViewById(R.id.addPremioRifa)).setText("Uma bicicleta");
        dialog.findViewById(R.id.addRowEditText).performClick();
        ((EditText) dialog.findViewById(R.id.addQtdNumerosRifa)).setText("10");
        ((EditText) dialog.findViewById(R.id.addValorNumeroRifa)).setText("250");
        ((CheckBox) dialog.findViewById(R.id.cbSemPIX)).setChecked(pix.isEmpty());
        ((EditText) dialog.findViewById(R.id.etChavePIX)).setText(pix);
        dialog.findViewById(R.id.okRifa).performClick();
        // The raffle just saved is taken as the last one that getAllRaffles returns.
        ArrayList<Raffle> raffles = new RaffleDatabase(activity).getAllRaffles();
        Raffle rifa = raffles.get(raffles.size() - 1);
        NumberDatabaseHelper numeros = new NumberDatabaseHelper(activity);
        // RifaGridCreateTask inserts the numbers off the main thread.
        for (int i = 0; i < 100 && numeros.countNumbers(rifa.id) < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more pause and idle lets any main-thread work queued after the last insert run
        // before the caller continues.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return rifa;
    }
}
