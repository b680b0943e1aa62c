/*
 * Links the seek bar to the grid activity. Each progress change is stored in fatorTempo and shown
 * as the label getDrawTimeLabel returns, and starting a touch sets the static usarTempoSorteio
 * flag to true.
 */
package app.listener2;

import android.widget.SeekBar;

import br.com.obroria.sortear.beltavia.GridNumerosActivity;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final GridNumerosActivity activity;

    public SeekBarListener(GridNumerosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.fatorTempo = progress;
        activity.tvTempoGrids.setText(activity.utils.getDrawTimeLabel(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        GridNumerosActivity.usarTempoSorteio = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
