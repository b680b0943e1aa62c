/*
 * Shrinks ViewPager2 pages vertically by their distance from the centre, at scale 0.85 + 0.15 × (1
 * − |position|).
 */
package imagens.callbacks;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class ScaleTransformer implements ViewPager2.PageTransformer {
    @Override
    public final void transformPage(View page, float position) {
        final float scaleFactor = 0.15f;
        // For example, position 0 gives scale 1, ±1 gives 0.85, and ±2 gives 0.7.
        final float targetScale = 1f - Math.abs(position);
        page.setScaleY(0.85f + targetScale * scaleFactor);
    }
}
