/*
 * Carries one added comment's details from the screen that adds it to its listeners as twelve
 * final strings, set once in the constructor and never changed; even the comment total and list
 * position travel as text.
 */
package com.evvetro.status_app.util;

/** Posted after a comment is added (type "add"). */
public class CommentEvent {

    private final String totalComments;
    private final String position;
    private final String commentId;
    private final String userId;
    private final String userName;
    private final String userImage;
    private final String postId;
    private final String commentText;
    private final String commentDate;
    private final String commentTime;
    private final String statusType;
    private final String type;

    /**
     * Every parameter is a String, so two swapped arguments still compile; callers must pass them
     * in exactly the order the fields are declared.
     */
    public CommentEvent(String totalComments, String position, String commentId, String userId,
                        String userName, String userImage, String postId, String commentText,
                        String commentDate, String commentTime, String statusType, String type) {
        this.totalComments = totalComments;
        this.position = position;
        this.commentId = commentId;
        this.userId = userId;
        this.userName = userName;
        this.userImage = userImage;
        this.postId = postId;
        this.commentText = commentText;
        this.commentDate = commentDate;
        this.commentTime = commentTime;
        this.statusType = statusType;
        this.type = type;
    }
}
