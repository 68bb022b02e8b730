/*
 * Gson model of one user, used both as a whole reply and as a row of UserListResponse. Every
 * field, counts included, is a string, so a total such as "12" must be parsed before arithmetic. A
 * key the reply omits leaves its field null, so a reply that sends no email, phone or points
 * leaves those fields null.
 */
package app.status.api.model;

import com.google.gson.annotations.SerializedName;

import app.feed.response.ApiResponse;

/** A user as user_profile, other_user_profile and user_login return it (flat). */
public class UserProfileResponse extends ApiResponse {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_image")
    private String userImage;
    /**
     * is_verified is kept as a string, not a boolean, so its value must be compared as text.
     */
    @SerializedName("is_verified")
    private String isVerified;
    @SerializedName("total_followers")
    private String totalFollowers;
    @SerializedName("total_following")
    private String totalFollowing;
    @SerializedName("total_video")
    private String totalVideo;
    @SerializedName("user_youtube_url")
    private String userYoutubeUrl;
    @SerializedName("user_instagram_url")
    private String userInstagramUrl;
    /** "true"/"false": the viewer follows this user. */
    @SerializedName("is_following")
    private String followStatus;
    @SerializedName("user_email")
    private String userEmail;
    @SerializedName("user_phone")
    private String userPhone;
    @SerializedName("reference_code")
    private String referenceCode;
    @SerializedName("total_points")
    private String totalPoints;

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserImage() { return userImage; }
    public String getIsVerified() { return isVerified; }
    public String getTotalFollowers() { return totalFollowers; }
    public String getTotalFollowing() { return totalFollowing; }
    public String getTotalVideo() { return totalVideo; }
    public String getUserYoutubeUrl() { return userYoutubeUrl; }
    public String getUserInstagramUrl() { return userInstagramUrl; }
    /**
     * Reads the is_following key, not the follow_status key that FollowResponse uses. Its values
     * are "true"/"false", not "1"/"0".
     */
    public String getFollowStatus() { return followStatus; }
    public String getUserEmail() { return userEmail; }
    public String getUserPhone() { return userPhone; }
    public String getReferenceCode() { return referenceCode; }
    public String getTotalPoints() { return totalPoints; }
}
