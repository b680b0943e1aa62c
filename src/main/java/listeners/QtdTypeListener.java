/*
 * Switches the raffle edit form between two quantity modes each time the radio group's selection
 * changes. It shows either the range slider row or the quantity field, and sets etQtd to suit the
 * chosen mode.
 */
package listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.textfield.TextInputLayout;

import app.model.Raffle;
import br.com.obroria.sortear.beltavia.BeltaviaActivity;

/**
 * Edit form of a raffle: "diminuir" shows the range slider and keeps the current quantity,
 * "aumentar" shows the quantity field with the theme's limit.
 */
public final class QtdTypeListener implements RadioGroup.OnCheckedChangeListener {
    public final BeltaviaActivity activity;
    public final RadioButton diminuir;
    public final TextInputLayout tilMaxGrids;
    public final LinearLayout llQtdGrids;
    public final EditText etQtd;
    public final Raffle rifa;

    public QtdTypeListener(BeltaviaActivity activity, RadioButton diminuir, TextInputLayout tilMaxGrids, LinearLayout llQtdGrids, EditText etQtd, Raffle rifa) {
        this.activity = activity;
        this.diminuir = diminuir;
        this.tilMaxGrids = tilMaxGrids;
        this.llQtdGrids = llQtdGrids;
        this.etQtd = etQtd;
        this.rifa = rifa;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only diminuir's state is read, so any other checked button, or none, counts as aumentar.
        boolean shrink = diminuir.isChecked();
        // The two rows always swap: exactly one of llQtdGrids and tilMaxGrids is visible.
        llQtdGrids.setVisibility(shrink ? View.VISIBLE : View.GONE);
        tilMaxGrids.setVisibility(shrink ? View.GONE : View.VISIBLE);
        if (shrink) {
            // The form's minimum check reads this field, so it keeps the current quantity.
            etQtd.setText(String.valueOf(rifa.qtdNumeros));
        } else {
            // In this mode the field is set by applyThemeLimit from rifa.tema rather than from the
            // current quantity.
            BeltaviaActivity.applyThemeLimit(activity, etQtd, rifa.tema, tilMaxGrids);
        }
    }
}
