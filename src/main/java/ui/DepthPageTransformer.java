package ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class DepthPageTransformer implements ViewPager2.PageTransformer {
    /**
     * Worked: position 0 gives 1.0, ±0.5 gives 0.925, ±1 gives 0.85, ±2 gives 0.7.
     */
    @Override
    public final void transformPage(View view, float position) {
        // Pages shrink vertically down to 85% as they move away from the centre.
        view.setScaleY((1.0F - Math.abs(position)) * 0.15F + 0.85F);
    }
}
