/*
 * Gson model of a like reply: the ApiResponse fields plus the like state and the like total, both
 * as strings.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

public class LikeResponse extends ApiResponse {

    /** "1" liked now, "0" not liked. */
    @SerializedName("like_status")
    private String likeStatus;
    @SerializedName("total_likes")
    private String totalLikes;

    public String getLikeStatus() { return likeStatus; }
    public String getTotalLikes() { return totalLikes; }
    /**
     * Alias of getTotalLikes; it reads the same field.
     */
    public String getTotalLike() { return totalLikes; }
}
