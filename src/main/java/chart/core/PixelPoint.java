/*
 * A mutable x/y float pair kept in the static POOL. obtain sets both coordinates on the instance
 * that POOL.b() returns, and ChartUtils.calcTextSize uses one to return a text's width and height.
 */
package chart.core;

import chart.core.d_2;

public final class PixelPoint extends d_2.a_2 {
    public static final d_2<PixelPoint> POOL = d_2.a(256, new PixelPoint(0));
    public float x;
    public float y;

    static {
        POOL.f = 0.5f;
    }

    public PixelPoint() {
    }

    /**
     * flag is ignored; both constructors leave x and y at 0.
     */
    public PixelPoint(int flag) {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    public static PixelPoint obtain(float x, float y) {
        PixelPoint point = POOL.b();
        point.x = x;
        point.y = y;
        return point;
    }

    @Override
    public final d_2.a_2 a() {
        return new PixelPoint(0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof PixelPoint) {
            PixelPoint pixelPoint = (PixelPoint) obj;
            // Floats are compared exactly, so points that differ by any rounding error are
            // unequal.
            return this.x == pixelPoint.x && this.y == pixelPoint.y;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(this.x) ^ Float.floatToIntBits(this.y);
    }

    @Override
    public final String toString() {
        // Joins x and y with "x", for example "3.0x4.0".
        return this.x + "x" + this.y;
    }
}
