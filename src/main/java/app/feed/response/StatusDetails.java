/*
 * Gson model of one status's viewer state; unlike the reply classes beside it, it does not extend
 * ApiResponse, so it carries no status or message. Every field is a primitive boolean, so a key
 * missing from the reply reads as false: not liked, not following, and no ad before the action.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

/** The other_data reply: the viewer's flags for one status and which actions wait for an ad. */
public class StatusDetails {

    @SerializedName("is_liked")
    private boolean liked;
    @SerializedName("is_following")
    private boolean following;
    @SerializedName("video_like_ad")
    private boolean videoLikeAd;
    @SerializedName("image_like_ad")
    private boolean imageLikeAd;
    @SerializedName("gif_like_ad")
    private boolean gifLikeAd;
    @SerializedName("quote_like_ad")
    private boolean quoteLikeAd;
    @SerializedName("video_download_ad")
    private boolean videoDownloadAd;
    @SerializedName("image_download_ad")
    private boolean imageDownloadAd;
    @SerializedName("gif_download_ad")
    private boolean gifDownloadAd;

    public boolean isLiked() { return liked; }
    /**
     * Only liked and following have setters, so a holder can update these two in place after a
     * like or follow reply while the ad flags keep their received values.
     */
    public void setLiked(boolean liked) { this.liked = liked; }
    public boolean isFollowing() { return following; }
    public void setFollowing(boolean following) { this.following = following; }

    public boolean isVideoLikeAd() { return videoLikeAd; }
    public boolean isImageLikeAd() { return imageLikeAd; }
    public boolean isGifLikeAd() { return gifLikeAd; }
    public boolean isQuoteLikeAd() { return quoteLikeAd; }
    public boolean isVideoDownloadAd() { return videoDownloadAd; }
    public boolean isImageDownloadAd() { return imageDownloadAd; }
    public boolean isGifDownloadAd() { return gifDownloadAd; }
}
