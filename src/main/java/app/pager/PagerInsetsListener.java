/*
 * Insets listener for a ViewPager. It gives every child page the same insets that the pager
 * received, then reports back, for each side, the smallest inset any child returned.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class PagerInsetsListener implements OnApplyWindowInsetsListener {
    /**
     * A scratch rectangle reused on every call to avoid allocating; it holds meaningful values
     * only during onApplyWindowInsets.
     */
    public final Rect rect;
    public final ViewPager viewPager;

    public PagerInsetsListener(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.rect = new Rect();
    }

    // aplica os insets a cada filho e mantém o menor valor de cada lado
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insets);
        // If the pager's own handling consumed the insets, nothing is left to pass to the
        // children.
        if (applied.isConsumed()) {
            return applied;
        }
        Rect rect = this.rect;
        rect.left = applied.getSystemWindowInsetLeft();
        rect.top = applied.getSystemWindowInsetTop();
        rect.right = applied.getSystemWindowInsetRight();
        rect.bottom = applied.getSystemWindowInsetBottom();
        ViewPager viewPager = this.viewPager;
        int childCount = viewPager.getChildCount();
        // Each child gets the pager's insets, not the previous child's result. For example, a top
        // inset of 24 with children returning 0 and 24 gives a top of 0.
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), applied);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }
}
