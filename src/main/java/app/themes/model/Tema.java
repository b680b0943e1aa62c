/*
 * An immutable record of one theme. image is the id that ThemeRepository resolved, or 0 when no
 * drawable matched, and items is the parsed list.
 */
package app.themes.model;

import java.util.ArrayList;

/**
 * A theme of the catalogue: its name, its card image (a drawable resource) and its items.
 */
public final class Tema {
    public final String name;
    public final int image;
    public final ArrayList<ThemeItem> items;

    public Tema(String name, int image, ArrayList<ThemeItem> items) {
        this.name = name;
        this.image = image;
        this.items = items;
    }
}
