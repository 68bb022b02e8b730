package com.evvetro.status_app.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.feed.response.AdConfig;
import app.status.core.model.AppSettingsResponse;

/** App-wide static state: the API address, the server settings, ad counters and local folders. */
public class AdState {

    /** The API's address: the backend replacement (stubs/server) on this machine; tests set their own. */
    public static String apiUrl = "http://127.0.0.1:8090/api/";

    /** What app_settings returned; MainActivity sets it. */
    public static AppSettingsResponse appSettings;

    /** The ad part of appSettings, read live, so it is never null and follows the latest settings. */
    public static AdConfig adConfig = new AdConfig() {
        // Falls back to this object itself while appSettings is unset, so source() never returns
        // null. Once appSettings is set, every read goes to the latest response.
        // AppSettingsResponse must therefore be an AdConfig.
        @Override
        protected AdConfig source() {
            return appSettings != null ? appSettings : this;
        }
    };

    /** The same ad part under OpenStatusActivity's name. */
    public static AdConfig currentAdConfig = adConfig;

    /** From app_settings ad_interval / ad_limit (MainActivity). */
    public static int adInterval;
    public static int adLimit;

    /** Counters of the status pagers (StatusAdapter, OpenStatusActivity). */
    public static int adCounter;
    /**
     * Tests set these counters back to 0 before each test, as a newly started process would have
     * them.
     */
    public static int pendingAdCount;

    /** ViewStatusActivity's swipe and reward-action counters; both intervals follow adInterval. */
    public static int swipeCount;
    public static int interstitialInterval;
    public static int rewardActionCount;
    public static int rewardActionInterval;

    /** AdManager's counters; both limits follow adLimit. */
    public static int rewardAdCount;
    public static int rewardAdLimit;
    public static int interstitialAdCount;
    public static int interstitialAdLimit;

    /** Whether StatusAdapter's like/download of each type passes the ad gate first. */
    public static boolean likeImageAd;
    public static boolean likeGifAd;
    public static boolean likeQuoteAd;
    public static boolean likeVideoAd;
    public static boolean downloadImageAd;
    public static boolean downloadGifAd;
    public static boolean downloadVideoAd;

    /** Where downloads are saved; each path ends with a separator. */
    public static String downloadFolder =
            Environment.getExternalStorageDirectory() + "/StatusVideoLucu/";
    /**
     * These two paths are joined when the class loads, so a later change to downloadFolder does
     * not move them. Tests assign these two paths directly.
     */
    public static String downloadVideoPath = downloadFolder + "Video/";
    public static String downloadImagePath = downloadFolder + "Image/";

    /** WhatsApp's status folder, relative to the external storage root. */
    public static String statusFolder = "WhatsApp/Media/.Statuses";

    /** The images SubCategoryFragment found, shared with the detail screens. */
    public static List<File> statusImages = new ArrayList<>();
    /**
     * These are shared mutable lists. Screens that hold one see each other's changes.
     */
    public static List<File> downloadedImages = new ArrayList<>();

    /** Theme values AdManager hands out by day/night mode (ProfilePhotoFragment's picker colours). */
    public static String bannerImage;
    public static String bannerImageDark;
    public static String iconImage;
    public static String iconImageDark;
    /**
     * Colours are kept as hex strings.
     */
    public static String logo = "#FFFFFF";
    public static String logoDark = "#121212";
    public static String background = "#FFFFFF";
    public static String backgroundDark = "#121212";
}
