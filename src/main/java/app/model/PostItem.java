/*
 * Carries the values a post cell shows and those passed on when the post is opened. commentCount
 * is kept as text, ready to display.
 */
package app.model;

/**
 * One post of the profile feed, with the profile it belongs to.
 */
public final class PostItem {
    public final String profilePhotoUrl;
    public final String username;
    public final String shortcode;
    public final String commentCount;
    public final String displayUrl;

    public PostItem(String profilePhotoUrl, String username, String shortcode, String commentCount, String displayUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
        this.username = username;
        this.shortcode = shortcode;
        this.commentCount = commentCount;
        this.displayUrl = displayUrl;
    }
}
