/*
 * Gson fills the envelope from ApiResponse and the flat comment keys here in one pass; every value
 * stays a string, including the comment total.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

/** The add_status_comment reply: the stored comment and the post's new comment total. */
public class CommentResponse extends ApiResponse {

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
    /**
     * status_type comes back with the comment, so the reply names the post's kind alongside its
     * id.
     */
    @SerializedName("status_type")
    private String statusType;
    @SerializedName("comment_text")
    private String commentText;
    @SerializedName("comment_date")
    private String commentDate;
    @SerializedName("comment_time")
    private String commentTime;
    @SerializedName("total_comments")
    private String totalComments;

    public String getCommentId() { return commentId; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserImage() { return userImage; }
    public String getPostId() { return postId; }
    public String getStatusType() { return statusType; }
    public String getCommentText() { return commentText; }
    /**
     * Alias of getCommentText.
     */
    public String getText() { return commentText; }
    public String getCommentDate() { return commentDate; }
    /**
     * Returns only the comment date; the time is in getCommentTime.
     */
    public String getCreatedAt() { return commentDate; }
    public String getCommentTime() { return commentTime; }
    public String getTotalComments() { return totalComments; }
    /**
     * Same total_comments text as getTotalComments: the count after this comment was stored.
     */
    public String getCommentCount() { return totalComments; }
}
