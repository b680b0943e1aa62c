/*
 * Scrolls a HorizontalScrollView to the position of the given card.
 */
package app.listener2;

import android.widget.HorizontalScrollView;

import androidx.cardview.widget.CardView;

public final class ScrollToCardRunnable implements Runnable { //Responsável por dar scroll até o card específico

    public final CardView card;
    public final HorizontalScrollView scrollView;

    public ScrollToCardRunnable(CardView card, HorizontalScrollView scrollView) {
        this.card = card;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // getLeft and getTop are measured relative to the card's parent and stay 0 until layout
        // has run, so running this earlier scrolls to the origin.
        int x = card.getLeft(), y = card.getTop();
        scrollView.scrollTo(x, y);
    }
}
