/*
 * Pager scroll callback that sets the activity's background view to a colour taken from the
 * activity's pageColors and blended by its shared ArgbEvaluator.
 */
package ui;

import androidx.viewpager2.widget.ViewPager2;

import br.com.obroria.sortear.home.MainActivity;

/**
 * Tints the home background as the cards scroll, blending the colour of the card on the left into
 * the colour of the next one.
 */
public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final MainActivity activity;

    public PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the card on the left and positionOffset runs from 0 to 1 toward the next
        // card; at offset 0.25 on card 0 the colour is a quarter of the way from colors[0] to
        // colors[1].
        Integer[] colors = activity.pageColors;
        // The last card has no next one, so its own colour is kept.
        int color = position < colors.length - 1
                ? (Integer) activity.argbEvaluator.evaluate(positionOffset, colors[position], colors[position + 1])
                : colors[colors.length - 1];
        activity.backgroundImage.setBackgroundColor(color);
    }
}
