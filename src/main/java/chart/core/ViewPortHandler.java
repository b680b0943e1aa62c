/*
 * Holds a content rectangle and an x/y translation, with minimum and maximum scale both fixed at 1
 * on each axis; the two Matrix objects the constructor creates are not kept.
 */
package chart.core;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class ViewPortHandler {
    public final RectF contentRect = new RectF();
    public float transX = 0.0f;
    public float transY = 0.0f;
    public final float minScaleX = 1.0f;
    public final float minScaleY = 1.0f;
    public final float maxScaleX = 1.0f;
    public final float maxScaleY = 1.0f;

    public ViewPortHandler() {
        new Matrix();
        new Matrix();
    }
}
