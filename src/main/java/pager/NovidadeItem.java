/*
 * Immutable value for one release-notes page; NovidadesPagerAdapter copies its three fields into
 * the page it builds.
 */
package pager;

import android.graphics.Bitmap;

/**
 * One page of the release notes: a title, its text and a picture.
 */
public final class NovidadeItem {
    public final String title;
    public final String description;
    public final Bitmap image;

    public NovidadeItem(String title, String description, Bitmap image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }
}
