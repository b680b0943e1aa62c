/*
 * Scrolls the horizontal view so the button's left edge sits at its start. As a Runnable it can be
 * posted so it runs after layout has given the button its position.
 */
package app.listener2;

import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

public final class ScrollToViewRunnable implements Runnable {
    public final RadioButton button;
    public final HorizontalScrollView scrollView;

    public ScrollToViewRunnable(RadioButton button, HorizontalScrollView scrollView) {
        this.button = button;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        int scrollX = button.getLeft();
        int scrollY = button.getTop();
        scrollView.scrollTo(scrollX, scrollY);
    }
}
