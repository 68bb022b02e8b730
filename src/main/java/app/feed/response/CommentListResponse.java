/*
 * Adds the comment list to the envelope, starting empty when the key is missing; both getters
 * return that same list object.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.feed.item.Comment;

public class CommentListResponse extends ApiResponse {

    @SerializedName("comment_list")
    private List<Comment> commentList = new ArrayList<>();

    public List<Comment> getCommentList() { return commentList; }
    public List<Comment> getComments() { return commentList; }
}
