/*
 * Carries one comment as Gson builds it from a reply's list: the author's name and image, the
 * text, and the date and time as separate strings. The getters expose the display values only.
 */
package app.feed.item;

import com.google.gson.annotations.SerializedName;

/** One comment of get_all_comments. */
public class Comment {

    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_image")
    private String userImage;
    @SerializedName("post_id")
    private String postId;
    @SerializedName("comment_text")
    private String commentText;
    @SerializedName("comment_date")
    private String commentDate;
    @SerializedName("comment_time")
    private String commentTime;

    /**
     * Lets code build a comment without JSON; the eight string arguments follow the field order.
     */
    public Comment(String commentId, String userId, String userName, String userImage,
                   String postId, String commentText, String commentDate, String commentTime) {
        this.commentId = commentId;
        this.userId = userId;
        this.userName = userName;
        this.userImage = userImage;
        this.postId = postId;
        this.commentText = commentText;
        this.commentDate = commentDate;
        this.commentTime = commentTime;
    }

    public String getUserName() { return userName; }
    public String getUserImage() { return userImage; }
    public String getCommentText() { return commentText; }
    /**
     * Date and time come from separate keys, so showing both means joining the two strings.
     */
    public String getCommentDate() { return commentDate; }
    public String getCommentTime() { return commentTime; }
}
