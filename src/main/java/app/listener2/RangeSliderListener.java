/*
 * Copies each slider value into the activity's maxGrids, truncating the float toward zero, so 37.9
 * is stored as 37. The submit listener reads maxGrids when shrinking a raffle.
 */
package app.listener2;

import android.annotation.SuppressLint;

import br.com.obroria.sortear.beltavia.BeltaviaActivity;
import com.google.android.material.slider.RangeSlider;

public final class RangeSliderListener implements RangeSlider.OnChangeListener {
    public final BeltaviaActivity activity;

    public RangeSliderListener(BeltaviaActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onValueChange(RangeSlider slider, float value, boolean fromUser) {
        activity.maxGrids = (int) value;
    }
}
