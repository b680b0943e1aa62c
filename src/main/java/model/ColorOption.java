/*
 * An immutable pair of a display label and a colour int for one picker status.
 */
package model;

/**
 * One status of the colour picker: its label and its default colour.
 */
public final class ColorOption {
    public final String label;
    public final int color;

    public ColorOption(String label, int color) {
        this.label = label;
        this.color = color;
    }
}
