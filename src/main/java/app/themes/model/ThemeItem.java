/*
 * An immutable title with an optional image string, built by ThemeRepository from each entry of a
 * theme's items array.
 */
package app.themes.model;

/**
 * One drawable entry of a theme. image is null (text only), a "#rrggbb" colour or an image
 * reference that Glide loads.
 */
public final class ThemeItem {
    public final String title;
    public final String image;

    public ThemeItem(String title, String image) {
        this.title = title;
        this.image = image;
    }
}
