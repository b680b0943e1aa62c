/*
 * Immutable holder for one pager card; imageResId is an Android resource id and the three strings
 * stay exactly as passed in.
 */
package ui;

/**
 * One card of a pager: its image resource, a small label, a title and a description.
 */
public final class PagerItem {
    public final int imageResId;
    public final String name;
    public final String title;
    public final String description;

    public PagerItem(int imageResId, String name, String title, String description) {
        this.imageResId = imageResId;
        this.name = name;
        this.title = title;
        this.description = description;
    }
}
