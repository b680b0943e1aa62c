/*
 * Carries one post comment to CommentAdapter. The fields are not final, so they can be changed
 * after construction.
 */
package app.core.ui.screens.raffle.model;

/**
 * One comment of a post: its author's picture and name, and its text.
 */
public final class Comment {
    public String profilePicUrl;
    public String username;
    public String text;

    public Comment(String profilePicUrl, String username, String text) {
        this.profilePicUrl = profilePicUrl;
        this.username = username;
        this.text = text;
    }
}
