/*
 * Holds the title of one tutorial entry, for TutorialAdapter to show.
 */
package app.core.ui.screens;

/**
 * One entry of the tutorial list.
 */
public final class TutorialItem {
    public final String title;

    public TutorialItem(String title) {
        this.title = title;
    }
}
