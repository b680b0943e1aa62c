/*
 * Keeps the image activity's draw interval in step with a seek bar. Each progress change stores
 * the value in intervaloTempo and shows the helper's label for it in txtContagem, and touching the
 * bar sets usarIntervalo to true.
 */
package imagens.callbacks;

import android.widget.SeekBar;

import br.com.obroria.sortear.imagens.ImagemActivity;

public final class ProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final ImagemActivity activity;

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.intervaloTempo = progress;
        activity.txtContagem.setText(activity.helper.getDrawTimeLabel(progress));
    }

    public ProgressListener(ImagemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        activity.usarIntervalo = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
