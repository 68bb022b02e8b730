/*
 * Gson model of the app settings reply: status and message, app update prompt data, ad interval
 * and limit, the per-type like and download ad gates, the about-us, privacy-policy and FAQ texts,
 * the points list and the spin values. Because it extends AdConfig, a single parse of the reply
 * fills the AdConfig ad keys too. Apart from versionCode and the seven booleans, every scalar
 * field is a string.
 */
package app.status.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.feed.item.PointItem;
import app.feed.response.AdConfig;

/** The app_settings reply, kept in AdState.appSettings. Its ad keys are those of AdConfig. */
public class AppSettingsResponse extends AdConfig {

    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    @SerializedName("version_status")
    private String versionStatus;
    @SerializedName("version_message")
    private String versionMessage;
    /**
     * update_enabled and update_cancelable are strings, so their on/off values are compared as
     * text, not as booleans.
     */
    @SerializedName("update_enabled")
    private String updateEnabled;
    /**
     * This is the only int field: a missing key leaves it 0, and a non-numeric value makes Gson
     * fail the whole parse.
     */
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("update_title")
    private String updateTitle;
    @SerializedName("update_url")
    private String updateUrl;
    @SerializedName("update_cancelable")
    private String updateCancelable;
    /**
     * Interval and limit arrive as strings and need parsing before use, for example "3" to 3.
     */
    @SerializedName("ad_interval")
    private String adInterval;
    @SerializedName("ad_limit")
    private String adLimit;
    // The per-type ad gates of the status pager (AdState.like*Ad / download*Ad); other_data gives the same keys per status.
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
    /**
     * AboutUs renders this text as HTML with clickable links.
     */
    @SerializedName("about_us")
    private String aboutUs;
    @SerializedName("privacy_policy")
    private String privacyPolicy;
    @SerializedName("faq")
    private String faq;
    @SerializedName("points_list")
    private List<PointItem> pointsList = new ArrayList<>();
    @SerializedName("spin_values")
    private List<String> spinValues = new ArrayList<>();

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getVersionStatus() { return versionStatus; }
    public String getVersionMessage() { return versionMessage; }
    public String getUpdateEnabled() { return updateEnabled; }
    public int getVersionCode() { return versionCode; }
    public String getUpdateTitle() { return updateTitle; }
    public String getUpdateUrl() { return updateUrl; }
    public String getUpdateCancelable() { return updateCancelable; }

    public String getAdInterval() { return adInterval; }
    public String getAdLimit() { return adLimit; }

    public boolean isVideoLikeAd() { return videoLikeAd; }
    public boolean isImageLikeAd() { return imageLikeAd; }
    public boolean isGifLikeAd() { return gifLikeAd; }
    public boolean isQuoteLikeAd() { return quoteLikeAd; }
    public boolean isVideoDownloadAd() { return videoDownloadAd; }
    public boolean isImageDownloadAd() { return imageDownloadAd; }
    public boolean isGifDownloadAd() { return gifDownloadAd; }

    public String getAboutUs() { return aboutUs; }
    public String getPrivacyPolicy() { return privacyPolicy; }
    public String getFaq() { return faq; }
    public List<PointItem> getPointsList() { return pointsList; }
    public List<String> getSpinValues() { return spinValues; }
}
