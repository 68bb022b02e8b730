/*
 * Gson model of a follow or unfollow reply: the shared ApiResponse fields plus one follow_status
 * string.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

public class FollowResponse extends ApiResponse {

    /** "1" following now, "0" not. */
    @SerializedName("follow_status")
    private String followStatus;

    public String getFollowStatus() { return followStatus; }
}
