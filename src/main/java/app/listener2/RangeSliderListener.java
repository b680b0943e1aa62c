package app.listener2;

import android.annotation.SuppressLint;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;

public final class RangeSliderListener implements m9.a_2 {
    public final BeltaviaActivity activity;

    public RangeSliderListener(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void a(Object slider, float value) {
        // The cast truncates toward zero, so a value of 12.9 stores 12 in maxGrids.
        activity.maxGrids = (int) value;
    }
}
