/*
 * Static helpers for drawing charts: text measurement through shared scratch Rects, dp-to-pixel
 * conversion using the density in metrics, placing a point by angle and distance, and two helpers
 * for stepping and rounding values. The scratch fields are overwritten on every call, so these
 * methods suit one thread at a time.
 */
package chart.core;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;

import p5.b_2;

public abstract class ChartUtils {
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one.
     */
    public static final float minFloat = Float.MIN_VALUE;
    public static final Rect textBoundsRect = new Rect();
    public static final Paint.FontMetrics fontMetricsOut = new Paint.FontMetrics();
    public static final Rect textBoundsTemp = new Rect();
    public static final b_2 pointPool = new b_2(1);
    public static DisplayMetrics metrics = null;
    public static final Rect tempRect = new Rect();
    public static final Paint.FontMetrics tempFontMetrics = new Paint.FontMetrics();

    static {
        Double.longBitsToDouble(1L);
        new Rect();
    }

    /**
     * The size comes back in a PixelPoint from PixelPoint.obtain; the shared Rect is zeroed first
     * so no earlier bounds carry over.
     */
    public static PixelPoint calcTextSize(Paint paint, String text) {
        PixelPoint size = PixelPoint.obtain(0.0f, 0.0f);
        Rect rect = textBoundsTemp;
        rect.set(0, 0, 0, 0);
        paint.getTextBounds(text, 0, text.length(), rect);
        size.x = rect.width();
        size.y = rect.height();
        return size;
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect rect = textBoundsRect;
        rect.set(0, 0, 0, 0);
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    public static float convertDpToPixel(float dp) {
        DisplayMetrics displayMetrics = metrics;
        // Before metrics is set the value comes back unchanged; with density 2.0, 8dp becomes
        // 16px.
        if (displayMetrics == null) {
            Log.e("MPChartLib-Utils", "Utils NOT INITIALIZED. You need to call Utils.init(...) at least once before calling Utils.convertDpToPixel(...). Otherwise conversion does not take place.");
            return dp;
        }
        return dp * displayMetrics.density;
    }

    // Point at the given distance and angle (degrees) from the center, written into out.
    public static void getPosition(ValuePoint center, float distance, float angle, ValuePoint out) {
        // Angle 0 points along +x and 90 along +y, which is downward on screen: center (10,10),
        // distance 5 and angle 90 give about (10,15).
        out.x = (float) ((center.x + (distance * Math.cos(Math.toRadians(angle)))));
        out.y = (float) ((center.y + (distance * Math.sin(Math.toRadians(angle)))));
    }

    // Next representable double above the value.
    public static double nextUp(double value) {
        if (value == Double.POSITIVE_INFINITY) {
            return value;
        }
        // Adding 0.0 turns -0.0 into +0.0. One raw-bit step grows the magnitude of non-negative
        // values and shrinks that of negative ones, so both move upward: 0.0 becomes
        // Double.MIN_VALUE.
        double shifted = value + 0.0d;
        return Double.longBitsToDouble(Double.doubleToRawLongBits(shifted) + (shifted >= 0.0d ? 1 : -1));
    }

    // Rounds to one significant digit; 0 for zero, NaN and infinities.
    public static float roundSignificant(double value) {
        if (Double.isInfinite(value) || Double.isNaN(value) || value == 0.0d) {
            return 0.0f;
        }
        // For 1234, log10 is about 3.09, ceil gives 4 and the exponent is -3, so 1.234 rounds to 1
        // and the result is 1000. For 0.0456 the exponent is 2, so 4.56 rounds to 5, giving 0.05.
        int exponent = 1 - ((int) ((float) Math.ceil(((float) Math.log10(value < 0.0d ? -value : value)))));
        float magnitude = (float) Math.pow(10.0d, exponent);
        return Math.round(value * magnitude) / magnitude;
    }
}
