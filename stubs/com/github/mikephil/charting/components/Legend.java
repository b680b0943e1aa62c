// Stand-in for MPAndroidChart's Legend: whether it shows, its text colour and size.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;
    private int textColor = 0xFF000000;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Stores the size as given, where MPAndroidChart clamps it to between 6 and 24 and converts it
     * from dp to pixels.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
