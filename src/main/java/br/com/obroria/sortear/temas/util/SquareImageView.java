/*
 * An image view made square by measuring with the width constraint in both directions.
 */
package br.com.obroria.sortear.temas.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image as tall as it is wide, for the grid cells of the theme overview.
 */
public final class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact cell width of 120 px, the height spec is also exactly 120 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
