/*
 * Holds the banner, interstitial and reward ad switches, types and unit ids that Gson reads from
 * the settings reply. Every getter reads through source(), so a subclass that overrides it makes
 * all of them report another object's values. Several getter names per value let differing callers
 * share one key.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

/**
 * The ad keys of app_settings. AppSettingsResponse extends this class; the getter
 * spellings in the same group read the same key.
 */
public class AdConfig {

    /**
     * Primitive flags default to false when the reply lacks the key.
     */
    @SerializedName("banner_ad")
    private boolean bannerAd;
    @SerializedName("banner_ad_type")
    private String bannerAdType;
    @SerializedName("banner_ad_id")
    private String bannerAdId;
    @SerializedName("interstitial_ad")
    private boolean interstitialAd;
    @SerializedName("interstitial_ad_type")
    private String interstitialAdType;
    @SerializedName("interstitial_ad_id")
    private String interstitialAdId;
    @SerializedName("reward_ad")
    private boolean rewardAd;
    @SerializedName("reward_ad_type")
    private String rewardAdType;
    @SerializedName("reward_ad_id")
    private String rewardAdId;

    /** The object whose keys are read: this one, or for AdState's views the current settings. */
    protected AdConfig source() {
        // The default reads this instance's fields. The fields are private, but they can still be
        // read on another AdConfig because Java grants access per class.
        return this;
    }

    public boolean isBannerAd() { return source().bannerAd; }
    public String getBannerAdType() { return source().bannerAdType; }
    public String getBannerAdId() { return source().bannerAdId; }

    public boolean isInterstitialAd() { return source().interstitialAd; }
    public boolean isInterstitialEnabled() { return source().interstitialAd; }
    /**
     * Reports only the interstitial switch, not the banner or reward one.
     */
    public boolean isEnabled() { return source().interstitialAd; }

    public String getInterstitialAdType() { return source().interstitialAdType; }
    public String getInterstitialType() { return source().interstitialAdType; }
    public String getInterstitialNetwork() { return source().interstitialAdType; }
    public String getNetwork() { return source().interstitialAdType; }

    public String getInterstitialAdId() { return source().interstitialAdId; }
    public String getInterstitialId() { return source().interstitialAdId; }
    public String getAdUnitId() { return source().interstitialAdId; }

    public boolean isRewardAd() { return source().rewardAd; }

    public String getRewardAdType() { return source().rewardAdType; }
    public String getRewardedNetwork() { return source().rewardAdType; }

    public String getRewardAdId() { return source().rewardAdId; }
    public String getRewardedId() { return source().rewardAdId; }
}
