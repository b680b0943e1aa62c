/*
 * A mutable x/y float pair for chart positions, such as the center and output of
 * ChartUtils.getPosition. obtain sets both coordinates on the instance from POOL.b(), and recycle
 * passes a point to POOL.c.
 */
package chart.core;

import chart.core.d_2;

public final class ValuePoint extends d_2.a_2 {
    public static final d_2<ValuePoint> POOL = d_2.a(32, new ValuePoint(0));
    public float x;
    public float y;

    static {
        POOL.f = 0.5f;
    }

    public ValuePoint() {
    }

    public ValuePoint(int flag) {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    public static ValuePoint obtain(float x, float y) {
        ValuePoint point = POOL.b();
        point.x = x;
        point.y = y;
        return point;
    }

    public static void recycle(ValuePoint valuePoint) {
        POOL.c(valuePoint);
    }

    @Override
    public final d_2.a_2 a() {
        return new ValuePoint(0);
    }
}
