// Stand-in for MPAndroidChart's PieChart (not served on Maven Central): a view that draws the
// slices of its PieData in their colours, with labels, the centre hole and text, and a legend.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Has no touch handling: unlike the real chart, this view neither rotates on drag nor highlights a
 * tapped slice.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept only so getDescription works; onDraw never draws it, while the real chart draws its
     * description text unless it is disabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private boolean drawHole = true, usePercentValues;
    private float entryLabelTextSize = 13f, centerTextSize = 12f, phaseY = 1f;
    private int entryLabelColor = Color.WHITE;
    private CharSequence centerText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /** Grows the slices from nothing to full over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        float legendHeight = legend.isEnabled() ? entries.size() * legend.getTextSize() * density * 1.5f : 0f;
        float size = Math.min(getWidth(), getHeight() - legendHeight);
        if (total <= 0f || size <= 0f) {
            return;
        }
        RectF oval = new RectF((getWidth() - size) / 2f, 0f, (getWidth() + size) / 2f, size);
        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = 360f * entry.getValue() / total * phaseY;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColors().isEmpty() ? Color.GRAY : set.getColors().get(i % set.getColors().size()));
            canvas.drawArc(oval, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2f);
            float radius = size * 0.36f;
            // Only the value or percentage is drawn on a slice; the real chart also draws each
            // entry's label there by default.
            String value = usePercentValues
                    ? String.format("%.1f %%", 100f * entry.getValue() / total)
                    : String.valueOf(entry.getValue());
            paint.setColor(entryLabelColor);
            paint.setTextSize(entryLabelTextSize * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(value, oval.centerX() + (float) (radius * Math.cos(middle)), oval.centerY() + (float) (radius * Math.sin(middle)), paint);
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(oval.centerX(), oval.centerY(), size * 0.25f, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(centerTextSize * density);
            canvas.drawText(centerText.toString(), oval.centerX(), oval.centerY() + centerTextSize * density / 3f, paint);
        }
        // Draws the legend as a column of colour squares and labels under the pie; the real chart
        // places its legend by its own alignment and orientation settings.
        if (legend.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(legend.getTextSize() * density);
            float y = size + legend.getTextSize() * density * 1.5f;
            for (int i = 0; i < entries.size(); i++) {
                paint.setColor(set.getColors().isEmpty() ? Color.GRAY : set.getColors().get(i % set.getColors().size()));
                canvas.drawRect(0f, y - legend.getTextSize() * density, legend.getTextSize() * density, y, paint);
                paint.setColor(legend.getTextColor());
                canvas.drawText(entries.get(i).getLabel(), legend.getTextSize() * density * 1.5f, y, paint);
                y += legend.getTextSize() * density * 1.5f;
            }
        }
    }
}
