/*
 * Stores the speed bar's value on ComrepeticaoActivity and refreshes the timerC label on every
 * change.
 */
package listeners;

import android.widget.SeekBar;

import br.com.obroria.sortear.numeros.ComrepeticaoActivity;

/**
 * The speed bar: its value sets the draw length (value * 600 ms) once it has been touched, and its
 * label shows BackupHelper.getDrawTimeLabel of that value.
 */
public final class TempoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ComrepeticaoActivity activity;

    public TempoSeekBarListener(ComrepeticaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes made in code are stored too. For example, progress 5
        // stands for 3000 ms.
        activity.progresschanged = progress;
        activity.timerC.setText(activity.helper.getDrawTimeLabel(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Set on the first touch and never cleared here.
        activity.speedEnabled = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
