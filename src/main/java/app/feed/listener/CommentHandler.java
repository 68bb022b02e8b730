package app.feed.listener;

/** Opens the comments of the current status. The host implements showComments; StatusAdapter calls openComments. */
public interface CommentHandler {

    void showComments();

    /**
     * This only forwards, so an override of openComments no longer reaches showComments unless it
     * calls it.
     */
    default void openComments() {
        showComments();
    }
}
