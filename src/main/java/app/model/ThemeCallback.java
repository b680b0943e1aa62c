package app.model;

/**
 * Marks the screen that the theme cards report to (TemasActivity).
 */
public interface ThemeCallback {
}
