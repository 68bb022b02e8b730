/*
 * Maps the single-status reply in one Gson pass: the inherited StatusItem fields take the post
 * keys, and the fields here take the envelope and the per-type ad flags from the same flat object.
 * The ad flags are primitive booleans, so a key the reply omits reads as false.
 */
package app.feed.detail;

import com.google.gson.annotations.SerializedName;

import app.feed.item.StatusItem;

/** The single_status reply: the envelope, one status and the status's ad flags, all flat. */
public class Status extends StatusItem {

    /**
     * Exposed as getStatusCode rather than getStatus; no StatusItem field uses this key.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("success")
    private String success;
    @SerializedName("message")
    private String message;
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

    public String getStatusCode() { return status; }
    public String getSuccess() { return success; }
    public String getMessage() { return message; }
    /**
     * Same field as getMessage; both spellings return the message key.
     */
    public String getStatusMessage() { return message; }

    public boolean hasVideoLikeAd() { return videoLikeAd; }
    public boolean hasImageLikeAd() { return imageLikeAd; }
    public boolean hasGifLikeAd() { return gifLikeAd; }
    public boolean hasQuoteLikeAd() { return quoteLikeAd; }
    public boolean hasVideoDownloadAd() { return videoDownloadAd; }
    public boolean hasImageDownloadAd() { return imageDownloadAd; }
    public boolean hasGifDownloadAd() { return gifDownloadAd; }
}
