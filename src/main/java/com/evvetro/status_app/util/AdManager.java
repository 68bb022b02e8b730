/*
 * Serves one activity: it puts ads in front of user actions, loads banner ads, and wraps login,
 * preferences, downloads and small device checks. Ad settings come from the static
 * AdState.appSettings, where a type string of "admob", "facebook" or "startapp" picks the network
 * for each kind of ad. Two paths end in a callback. handleAdAction and its dialog deliver a string
 * action through messageCallback.onAdDone. showInterstitialThenRun replays seven click values
 * through adCompleteListener.onClick. The load and display callback classes reach back into this
 * instance's package-private fields to store and clear the current ad and to call notifyAdDone,
 * and all preference access goes through one "status" file and one shared editor.
 */
package com.evvetro.status_app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.VideoLucu.StatusVideoLucu.R;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;
import com.evvetro.status_app.activity.Login;
import com.evvetro.status_app.service.DownloadIGService;
import com.evvetro.status_app.service.DownloadVideoService;

import app.status.common.database.DownloadDatabase;
import app.status.common.interfaces.AdDoneListener;
import app.status.common.interfaces.ConsentListener;
import app.status.common.interfaces.OnFavouriteListener;
import app.status.common.interfaces.OnStatusClickListener;
import app.status.common.item.FavouriteResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdManager {

    public static boolean interstitialEnabled = true;
    public static boolean adsTestMode = false;
    /**
     * Read by loadRewardedAd and loadBanner: while false, AdMob requests carry the "npa" extra set
     * to "1" so that non-personalized ads are requested.
     */
    public static boolean personalizedAds = false;
    /**
     * This field and the key fields below it, up to languageIdsKey, hold the key strings written
     * to the "status" preferences file, and they are public so callers read and write the same
     * entries.
     */
    public String prefLogin = "pref_login";
    public String profileIdKey = "profileId";
    public String userImageKey = "userImage";
    public String loginTypeKey = "loginType";
    public String showLoginKey = "show_login";
    public String notificationKey = "notification";
    public String verificationCode = "verification_code";
    public String isVerificationKey = "is_verification";
    public String themeKey = "them";
    public String isWelcomeKey = "is_welcome";
    public String isLanguageKey = "is_language";
    public String regNameKey = "reg_name";
    public String regEmailKey = "reg_email";
    public String regPasswordKey = "reg_password";
    public String regPhoneNoKey = "reg_phoneNo";
    public String regReferenceKey = "reg_reference";
    public String languageIdsKey = "language_ids";

    /**
     * Static, so it is shared by every instance; downloadStatus sets it to false when it starts a
     * video download service.
     */
    public static boolean downloadAllowed = true;

    public SharedPreferences prefs;
    /**
     * One editor is created per instance and reused, and every setter in this class commits
     * through it synchronously, which is why the constructors suppress the CommitPrefEdits lint
     * check.
     */
    public SharedPreferences.Editor prefsEditor;
    Activity activity;
    /**
     * Receives the replayed click from showInterstitialThenRun and its callback classes; only the
     * constructors that take an OnStatusClickListener set it.
     */
    OnStatusClickListener adCompleteListener;
    /**
     * These ad references are package-private because the callback classes store and clear them;
     * the StartApp listeners call showAd on whatever startAppAd holds when their load finishes.
     */
    StartAppAd startAppAd;
    RewardedAd rewardedAd;
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private Boolean rewardEarned;
    /**
     * Overwritten by each downloadStatus call with the id plus the file extension.
     */
    private String fileName;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Receives the action string once an ad path finishes; only the constructors that take an
     * AdDoneListener set it, and notifyAdDone depends on it.
     */
    private AdDoneListener messageCallback;
    private ConsentListener consentCallback;

    /**
     * Each constructor opens the "status" preferences file in private mode and creates a
     * DownloadDatabase for the activity without keeping a reference to it; this one sets no
     * listener, so it suits the banner, preference, download and dialog methods.
     */
    @SuppressLint("CommitPrefEdits")
    public AdManager(Activity activity) {
        this.activity = activity;
        new DownloadDatabase(activity);
        prefs = activity.getSharedPreferences("status", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * Action-path variant: notifyAdDone can be used, but adCompleteListener stays null, and
     * showInterstitialThenRun needs that listener.
     */
    @SuppressLint("CommitPrefEdits")
    public AdManager(Activity activity, AdDoneListener callback) {
        this.activity = activity;
        new DownloadDatabase(activity);
        prefs = activity.getSharedPreferences("status", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        this.messageCallback = callback;
    }

    /**
     * Click-replay variant for showInterstitialThenRun; messageCallback stays null.
     */
    @SuppressLint("CommitPrefEdits")
    public AdManager(Activity activity, OnStatusClickListener listener) {
        this.activity = activity;
        new DownloadDatabase(activity);
        this.adCompleteListener = listener;
        prefs = activity.getSharedPreferences("status", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * Sets all three listeners, so both ad paths and setAdConsent can be used.
     */
    @SuppressLint("CommitPrefEdits")
    public AdManager(Activity activity, OnStatusClickListener listener, AdDoneListener callback, ConsentListener callback2) {
        this.activity = activity;
        new DownloadDatabase(activity);
        this.adCompleteListener = listener;
        this.messageCallback = callback;
        this.consentCallback = callback2;
        prefs = activity.getSharedPreferences("status", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    public void release() {
    }

    /**
     * Shows a non-cancelable progress dialog, then loads a rewarded ad from the network returned
     * by getRewardAdType and shows it as soon as it loads. For AdMob, RewardedAdLoadCallback and
     * its full-screen callback run the action; for the other two networks the anonymous listeners
     * below do it. On a load failure, each branch both runs the action and dismisses the dialog.
     */
    private void loadRewardedAd(String action) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.loading));
        progress.setCancelable(false);
        progress.show();

        // request non-personalized ads unless personalization is allowed
        Bundle extras = new Bundle();
        if (!personalizedAds) {
            extras.putString("npa", "1");
        }
        // The extras and the request built here are used only by the AdMob branch.
        extras.putBoolean("_noRefresh", true);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                .build();

        switch (AdState.appSettings.getRewardAdType()) {
            case "admob":
                // The AdMob load callback gets the dialog and the action so that it can finish
                // this call later, after the ad closes.
                RewardedAd.load(activity, AdState.appSettings.getRewardAdId(), adRequest, new RewardedAdLoadCallback(this, action, progress));
                break;
            case "facebook":
                // Facebook: the ad is shown from onAdLoaded, and the action runs when the video is
                // closed or the load fails. The progress dialog is dismissed only at those points,
                // so it stays open while the ad plays.
                rewardedVideoAd = new RewardedVideoAd(activity, AdState.appSettings.getRewardAdId());
                RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        Log.e("REWARDEDVIDEOAD", "FB Rewarded video ad failed to load: " + adError.getErrorMessage());
                        notifyAdDone(action);
                        progress.dismiss();
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        Log.d("REWARDEDVIDEOAD", "FB Rewarded video ad is loaded and ready to be displayed!");
                        rewardEarned = true;
                        rewardedVideoAd.show();
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        Log.d("REWARDEDVIDEOAD", "FB Rewarded video ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                        Log.d("REWARDEDVIDEOAD", "FB Rewarded video ad impression logged!");
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        Log.d("REWARDEDVIDEOAD", "FB Rewarded video completed!");
                        rewardEarned = false;
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        notifyAdDone(action);
                        progress.dismiss();
                        Log.d("REWARDEDVIDEOAD", "FB Rewarded video ad closed!");
                    }
                };
                // The listener is attached through the load config, and nothing is shown until
                // onAdLoaded fires.
                rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());
                break;
            case "startapp":
                // StartApp: when the ad is received it is shown and the action runs right away,
                // not when the video ends; the video listener only logs and dismisses the dialog
                // again.
                startAppAd = new StartAppAd(activity);
                startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        Log.d("REWARDEDVIDEOAD", ad.getErrorMessage());

                        notifyAdDone(action);
                        progress.dismiss();
                    }

                    @Override
                    public void onReceiveAd(Ad ad) {
                        startAppAd.showAd();

                        notifyAdDone(action);
                        progress.dismiss();

                        startAppAd.setVideoListener(new VideoListener() {
                            @Override
                            public void onVideoCompleted() {
                                Log.d("REWARDEDVIDEOAD", "Rewarded video completed!");
                                progress.dismiss();
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Same pattern as loadRewardedAd, for an interstitial chosen by getInterstitialAdType: the
     * dialog comes first, then the ad is loaded and shown, and the action runs when the ad is
     * dismissed or fails to load.
     */
    private void loadInterstitialAd(String action) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.loading));
        progress.setCancelable(false);
        progress.show();

        switch (AdState.appSettings.getInterstitialAdType()) {
            case "admob":
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                // AdMob: uses a new request without extras, unlike the rewarded path;
                // InterstitialLoadCallback shows the ad and runs the action when it closes.
                com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, AdState.appSettings.getInterstitialAdId(), adRequest, new InterstitialLoadCallback(this, progress, action));
                break;
            case "facebook":
                AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                // Facebook: the ad is shown from onAdLoaded, which dismisses the dialog; the
                // action runs only on dismissal or error, so a loaded ad holds the action back
                // until the user closes it.
                InterstitialAd interstitial = new InterstitialAd(activity, AdState.appSettings.getInterstitialAdId());
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                        notifyAdDone(action);
                        progress.dismiss();
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        Log.d("TAG", "The interstitial wasn't loaded yet. " + adError.getErrorCode());
                        notifyAdDone(action);
                        progress.dismiss();
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        if (interstitial.isAdLoaded()) {
                            interstitial.show();
                            progress.dismiss();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }
                };
                interstitial.loadAd(interstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
                break;
            case "startapp":
                startAppAd = new StartAppAd(activity);
                // StartAppInterstitialListener calls showAd on this.startAppAd, so the field has
                // to be assigned before loadAd, as the line above does.
                startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL, new StartAppInterstitialListener(this, progress, action));
                break;
        }
    }

    /**
     * The single exit of the action path, called from this class and from the AdMob and StartApp
     * callback classes; it is package-private and final so those classes can reach it. It requires
     * messageCallback to have been set by a constructor.
     */
    final void notifyAdDone(String action) {
        messageCallback.onAdDone(action);
    }

    /**
     * Entry point of the action path. With settings loaded and reward ads on, an ad value of
     * "view_ad" always opens the choice dialog. Any other value counts toward
     * AdState.rewardAdLimit: with a limit of 3 and a counter at 0, the first two calls go straight
     * to notifyAdDone, and the third resets the counter to 0 and opens the dialog. Without
     * settings, or with reward ads off, the action runs at once, and ad must not be null because
     * equals is called on it.
     */
    public void handleAdAction(String action, String ad) {
        if (AdState.appSettings != null) {
            if (AdState.appSettings.isRewardAd()) {
                if (ad.equals("view_ad")) {
                    showAdChoiceDialog(action);
                } else {
                    // the ad choice is only offered on every n-th action
                    AdState.rewardAdCount++;
                    // The test is equality, so the counter is reset here for the next cycle to
                    // start again from 0.
                    if (AdState.rewardAdCount == AdState.rewardAdLimit) {
                        AdState.rewardAdCount = 0;
                        showAdChoiceDialog(action);
                    } else {
                        notifyAdDone(action);
                    }
                }
            } else {
                notifyAdDone(action);
            }
        } else {
            notifyAdDone(action);
        }
    }

    /**
     * The dialog is non-cancelable so the user has to choose. Yes loads a rewarded ad; No loads an
     * interstitial when interstitials are enabled, and otherwise runs the action at once. In both
     * cases the dialog is dismissed before the load starts, and the action arrives later through
     * notifyAdDone.
     */
    private void showAdChoiceDialog(String action) {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_view_ad_willdev);
        // The direction is set on the dialog's own decor view, because applyRtlDirection changes
        // only the activity window.
        if (isRtl()) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        Button buttonYes = (MaterialButton) dialog.findViewById(R.id.button_yes_viewAd);
        buttonYes.setOnClickListener(view -> {
            dialog.dismiss();
            loadRewardedAd(action);
        });

        Button buttonNo = (MaterialButton) dialog.findViewById(R.id.button_no_viewAd);
        buttonNo.setOnClickListener(view -> {
            dialog.dismiss();
            // AdState.appSettings is read again at click time; handleAdAction has already checked
            // that it is not null.
            if (AdState.appSettings.isInterstitialAd()) {
                loadInterstitialAd(action);
            } else {
                notifyAdDone(action);
            }
        });

        dialog.show();
    }

    /**
     * Picks the banner loader from getBannerAdType, and for AdMob personalizedAds chooses between
     * the plain request and the "npa" request. When the settings are missing or banners are off,
     * the container is hidden instead.
     */
    public void loadBanner(LinearLayout view) {
        if (AdState.appSettings != null) {
            Log.d("BANNERAD", "apprp not null");
            if (AdState.appSettings.isBannerAd()) {
                Log.d("BANNERAD", "apprp isbannerAd true");
                if (AdState.appSettings.getBannerAdType().equals("admob")) {
                    if (personalizedAds) {
                        loadAdMobBanner(view);
                    } else {
                        loadAdMobBannerNpa(view);
                    }
                } else if (AdState.appSettings.getBannerAdType().equals("facebook")) {
                    loadFacebookBanner(view);
                } else if (AdState.appSettings.getBannerAdType().equals("startapp")) {
                    loadStartAppBanner(view);
                }
            } else {
                Log.d("BANNERAD", "apprp isbannerAd false");
                // GONE rather than empty, so the container takes no space in the layout.
                view.setVisibility(View.GONE);
            }
        } else {
            Log.d("BANNERAD", "apprp null");
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the container's views and adds a StartApp banner, whereas the AdMob and Facebook
     * loaders add to the existing views. It does not check AdState.appSettings itself; loadBanner
     * does that before calling it.
     */
    public void loadStartAppBanner(LinearLayout adContainer) {
        Banner startAppBanner = new Banner(activity);
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adContainer.removeAllViews();
        adContainer.addView(startAppBanner, bannerParameters);
    }

    /**
     * Same as loadAdMobBanner, except that the request carries "npa" set to "1". It repeats the
     * settings checks so it can be called directly, and each call adds one more banner view to the
     * container.
     */
    public void loadAdMobBannerNpa(LinearLayout adContainer) {
        if (AdState.appSettings != null) {
            if (AdState.appSettings.isBannerAd()) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                com.google.android.gms.ads.BaseAdView adMobView = new com.google.android.gms.ads.AdView(activity);

                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras)
                        .build();

                adMobView.setAdUnitId(AdState.appSettings.getBannerAdId());
                adMobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adContainer.addView(adMobView);
                adMobView.loadAd(adRequest);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Facebook banner at the library's height-50 size, added to the container before it loads.
     */
    public void loadFacebookBanner(LinearLayout adContainer) {
        if (AdState.appSettings != null) {
            if (AdState.appSettings.isBannerAd()) {
                AdView adView = new AdView(activity, AdState.appSettings.getBannerAdId(), AdSize.BANNER_HEIGHT_50);
                adContainer.addView(adView);
                adView.loadAd();
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    public void loadAdMobBanner(LinearLayout adContainer) {
        if (AdState.appSettings != null) {
            if (AdState.appSettings.isBannerAd()) {
                com.google.android.gms.ads.BaseAdView adMobView = new com.google.android.gms.ads.AdView(activity);
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .build();
                adMobView.setAdUnitId(AdState.appSettings.getBannerAdId());
                adMobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

                adContainer.addView(adMobView);

                adMobView.loadAd(adRequest);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The click-replay path: the seven values go unchanged to adCompleteListener.onClick, either
     * at once or after an interstitial. With settings loaded and interstitials on,
     * AdState.interstitialAdCount counts the calls, and an ad is loaded only when the count equals
     * AdState.interstitialAdLimit, after which the count is reset to 0. For example, a limit of 2
     * gives direct, ad, direct, ad, and on the direct paths the progress dialog is dismissed
     * before the click is replayed.
     */
    public void showInterstitialThenRun(int firstValue, int secondValue, String thirdValue,
                                        String fourthValue, String fifthValue, String sixthValue,
                                        String seventhValue) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.show();
        progress.setMessage(activity.getResources().getString(R.string.loading));
        progress.setCancelable(false);
        if (AdState.appSettings != null) {
            if (AdState.appSettings.isInterstitialAd()) {
                AdState.interstitialAdCount++;
                if (AdState.interstitialAdCount == AdState.interstitialAdLimit) {
                    AdState.interstitialAdCount = 0;
                    switch (AdState.appSettings.getInterstitialAdType()) {
                        case "admob":
                            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                            // AdMob: AdMobInterstitialCallback holds the values and replays them
                            // when the ad fails to load, is dismissed or fails to show.
                            com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, AdState.appSettings.getInterstitialAdId(), adRequest, new AdMobInterstitialCallback(this, progress, firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue));
                            break;
                        case "facebook":
                            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                            // Facebook: cache flag ALL is set on this load config only; the ad is
                            // shown from onAdLoaded, and the click is replayed on dismissal or
                            // error.
                            InterstitialAd interstitial = new InterstitialAd(activity, AdState.appSettings.getInterstitialAdId());
                            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                    progress.dismiss();
                                    adCompleteListener.onClick(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue);
                                }

                                @Override
                                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                                    Log.e("INTERSTITIALADS", "facebook: " + adError.getErrorMessage());
                                    progress.dismiss();
                                    adCompleteListener.onClick(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue);
                                }

                                @Override
                                public void onAdLoaded(com.facebook.ads.Ad ad) {
                                    progress.dismiss();
                                    interstitial.show();
                                }

                                @Override
                                public void onAdClicked(com.facebook.ads.Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                                }
                            };
                            InterstitialAd.InterstitialLoadAdConfig config = interstitial
                                    .buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .withCacheFlags(CacheFlag.ALL)
                                    .build();
                            interstitial.loadAd(config);
                            break;
                        case "startapp":
                            startAppAd = new StartAppAd(activity);
                            // StartApp: the listener classes take the values and replay the click
                            // when the ad is not received, not displayed or hidden.
                            startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL, new StartAppInterstitialWithParams(this, progress, firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue));
                            break;
                    }
                } else {
                    progress.dismiss();
                    adCompleteListener.onClick(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue);
                }
            } else {
                progress.dismiss();
                adCompleteListener.onClick(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue);
            }
        } else {
            progress.dismiss();
            adCompleteListener.onClick(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue);
        }
    }

    /**
     * Sends a favourite toggle for a post and reports the result through the callback. The body
     * starts as a RequestSigner built from the activity, which Gson turns into a JSON tree.
     * post_id, user_id, type and method_name are added to it, and the string passes through
     * RequestSigner.base64Encode to ApiService.favouriteStatus. The call is asynchronous, and the
     * progress dialog stays open until onResponse or onFailure.
     */
    public void markFavourite(String postId, String profileId, String type, OnFavouriteListener callback) {
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.show();
        progress.setMessage(activity.getResources().getString(R.string.loading));
        progress.setCancelable(false);

        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(activity));
        params.addProperty("post_id", postId);
        params.addProperty("user_id", profileId);
        params.addProperty("type", type);
        params.addProperty("method_name", "status_favourite");

        Call<FavouriteResponse> call = ApiClient.getClient().create(ApiService.class).favouriteStatus(RequestSigner.base64Encode(params.toString()));
        call.enqueue(new Callback<FavouriteResponse>() {
            @Override
            public void onResponse(Call<FavouriteResponse> call, Response<FavouriteResponse> response) {
                try {
                    FavouriteResponse favouriteResponse = response.body();

                    // Status "1": a success of "1" passes the new favourite state, any other
                    // success value passes an empty state, and the message is shown as a toast in
                    // both cases. Status "2" logs the user out with the server message; any other
                    // status only shows it. A null body, which Retrofit returns for non-2xx
                    // replies, throws here and ends in the generic failure dialog.
                    if (favouriteResponse.getStatus().equals("1")) {
                        if (favouriteResponse.getSuccess().equals("1")) {
                            callback.onFavourite(favouriteResponse.getIsFavourite(), favouriteResponse.getMsg());
                        } else {
                            callback.onFavourite("", favouriteResponse.getMsg());
                        }
                        Toast.makeText(activity, favouriteResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    } else if (favouriteResponse.getStatus().equals("2")) {
                        logout(favouriteResponse.getMessage());
                    } else {
                        showMessage(favouriteResponse.getMessage());
                    }

                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    showMessage(activity.getResources().getString(R.string.failed_try_again));
                }
                // Placed after the try block, so the dialog also closes after an exception.
                progress.dismiss();
            }

            @Override
            public void onFailure(Call<FavouriteResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progress.dismiss();
                showMessage(activity.getResources().getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * Starts a download service for one status and then records it through DownloadTask. A "video"
     * is saved as id.mp4 under AdState.downloadVideoPath; if that file already exists, a message
     * is shown and no service starts, and otherwise downloadAllowed is cleared. An "image" or
     * "gif" is saved as id.jpg or id.gif under AdState.downloadImagePath with no existence check.
     * Any other type starts no service and passes a null file name, and statusType must not be
     * null.
     */
    public void downloadStatus(String id, String statusName, String statusCategory, String statusThumbnail,
                               String statusUrl, String videoUrl, String layoutType,
                               String statusType, String watermarkImage, String watermarkOnOff) {
        String downloadFileName;

        if (statusType.equals("video")) {
            fileName = id + ".mp4";

            File direct = new File(AdState.downloadVideoPath);
            // The target directory is created if it is missing, before its path is handed to the
            // service.
            if (!direct.exists()) {
                direct.mkdirs();
            }

            File file = new File(AdState.downloadVideoPath, fileName);
            downloadFileName = file.toString();

            if (!file.exists()) {
                AdManager.downloadAllowed = false;
                Intent intent = new Intent(activity, DownloadVideoService.class);
                intent.setAction("com.dv.action.START");
                intent.putExtra("video_id", id);
                intent.putExtra("downloadUrl", videoUrl);
                intent.putExtra("file_path", direct.toString());
                intent.putExtra("file_name", fileName);
                intent.putExtra("layout_type", layoutType);
                intent.putExtra("status_type", statusType);
                intent.putExtra("watermark_image", watermarkImage);
                intent.putExtra("watermark_on_off", watermarkOnOff);
                activity.startService(intent);
            } else {
                showMessage(activity.getResources().getString(R.string.you_have_already_download_video));
            }

        } else if (statusType.equals("image") || statusType.equals("gif")) {
            if (statusType.equals("image")) {
                fileName = id + ".jpg";
            } else {
                fileName = id + ".gif";
            }

            File direct = new File(AdState.downloadImagePath);
            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadFileName = new File(AdState.downloadImagePath, fileName).toString();
            Intent intent = new Intent(activity, DownloadIGService.class);
            intent.setAction("com.dig.action.START");
            intent.putExtra("id", id);
            intent.putExtra("downloadUrl", statusUrl);
            intent.putExtra("file_path", direct.toString());
            intent.putExtra("file_name", fileName);
            intent.putExtra("status_type", statusType);
            activity.startService(intent);
        } else {
            downloadFileName = null;
        }

        // Runs on every call, including an existing video or an unknown type; the argument order
        // here has to match the indexes that DownloadTask.doInBackground reads.
        new DownloadTask().execute(statusUrl, id, statusName, statusCategory, layoutType, statusType, downloadFileName);
    }

    /**
     * When logged in, signs out of the provider stored under loginTypeKey ("google" or
     * "facebook"), clears the login flag and posts an event. Logged in or not, it then shows msg
     * as HTML in a non-cancelable dialog. The dialog's OK opens Login and calls finishAffinity,
     * which closes this activity and those below it with the same affinity; this is the handler
     * for server status "2".
     */
    public void logout(String msg) {
        if (isLoggedIn()) {
            String loginType = prefs.getString(loginTypeKey, "");
            if (loginType.equals("google")) {
                GoogleSignInOptions.Builder googleBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                googleBuilder.requestEmail();
                GoogleSignInOptions googleSignInOptions = googleBuilder.build();
                // The Google sign-out is asynchronous and its completion listener does nothing, so
                // the code below runs without waiting for it.
                GoogleSignIn.getClient(activity, googleSignInOptions).signOut()
                        .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                            }
                        });
            } else if (loginType.equals("facebook")) {
                LoginManager.getInstance().logOut();
            }

            prefsEditor.putBoolean(prefLogin, false);
            // The commit is synchronous, so the flag is already cleared when the event is posted
            // and when Login opens.
            prefsEditor.commit();
            QueryModel model = new QueryModel("");
            // Subscribers of EventBusHolder's bus receive a QueryModel with an empty query.
            EventBusHolder.getEventBus().post(model);
        }
        try {
            // The dialog is skipped when the activity is finishing, and any exception while
            // building or showing it is only logged.
            if (activity != null && !activity.isFinishing()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.DialogTitleTextStyle);
                builder.setMessage(Html.fromHtml(msg));
                builder.setCancelable(false);
                builder.setPositiveButton(activity.getResources().getString(R.string.ok), (dialog, which) -> {
                    activity.startActivity(new Intent(activity, Login.class));
                    activity.finishAffinity();
                });
                builder.create().show();
            }
        } catch (Exception e) {
            Log.d("error_message", e.toString());
        }
    }

    /**
     * The same guarded, non-cancelable HTML dialog as in logout, but its OK only closes the
     * dialog.
     */
    public void showMessage(String msg) {
        try {
            if (activity != null && !activity.isFinishing()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.DialogTitleTextStyle);
                builder.setMessage(Html.fromHtml(msg));
                builder.setCancelable(false);
                builder.setPositiveButton(activity.getResources().getString(R.string.ok), (dialog, which) -> {

                });
                builder.create().show();
            }
        } catch (Exception e) {
            Log.d("error_message", e.toString());
        }
    }

    /**
     * Returns the width in pixels of the default display, read through Display.getWidth.
     */
    public int getScreenWidth() {
        Display mdisp = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point mdispSize = new Point();
        mdispSize.x = mdisp.getWidth();
        mdispSize.y = mdisp.getHeight();
        return mdispSize.x;
    }

    /**
     * Forwards the choice to consentCallback, which only the four-argument constructor sets.
     */
    public void setAdConsent(boolean consent) {
        consentCallback.onConsent(consent);

    }

    /**
     * Shortens a count to one decimal place with a suffix from k up to E, or prints it whole with
     * grouping below 1000. The base-ten exponent picks the group: 1234 gives exp 3, index 1 and
     * "1.2k", while 999 gives exp 2 and "999". The value is truncated to a long first. Zero and
     * negative values take the whole-number branch, because their logarithm is negative infinity
     * or NaN and casts to an exponent below 3.
     */
    public String formatCount(Number num) {
        char[] si = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numinlong = num.longValue();
        double d = numinlong;
        int exp = (int) Math.floor(Math.log10(d));
        int index = exp / 3;
        // a value that rounds up to 1000.0 of its unit is shown as 1.0 of the next one
        if (numinlong / Math.pow(10, (index * 3)) >= 999.95) {
            // Example: 999960 has exp 5 and index 1, but 999.96 passes the test, so index becomes
            // 2 and the result is "1.0M" instead of "1000.0k".
            index++;
        }
        if (exp < 3 || index >= si.length) {
            return new DecimalFormat("#,##0").format(numinlong);
        }
        return new DecimalFormat("#0.0").format(numinlong / Math.pow(10, (index * 3))) + si[index];
    }

    /**
     * Returns the stored theme choice, or "system" when nothing has been saved; isDarkMode does
     * not read this value.
     */
    public String getThemeSetting() {
        return prefs.getString(themeKey, "system");
    }

    /**
     * Reads the night bits of the current resources configuration, so it reflects the mode in
     * effect rather than the stored setting.
     */
    public boolean isDarkMode() {
        int nightModeFlags = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * This getter and the three below return the dark variant from AdState whenever isDarkMode is
     * true.
     */
    public String getBannerImageName() {
        if (isDarkMode()) {
            return AdState.bannerImageDark;
        } else {
            return AdState.bannerImage;
        }
    }

    public String getIconImageName() {
        if (isDarkMode()) {
            return AdState.iconImageDark;
        } else {
            return AdState.iconImage;
        }
    }

    public String getBackgroundName() {
        if (isDarkMode()) {
            return AdState.backgroundDark;
        } else {
            return AdState.background;
        }
    }

    public String getLogoName() {
        if (isDarkMode()) {
            return AdState.logoDark;
        } else {
            return AdState.logo;
        }
    }

    /**
     * Uses the active network info; when there is no active network the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns the ANDROID_ID setting, or "NotFound" if reading it throws.
     */
    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        String android_id = "NotFound";
        try {
            android_id = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return android_id;
    }

    /**
     * The direction comes from the isRTL string resource, so it follows whichever resource set the
     * current locale resolves to.
     */
    public boolean isRtl() {
        return activity.getResources().getString(R.string.isRTL).equals("true");
    }

    public void applyRtlDirection() {
        if (activity.getResources().getString(R.string.isRTL).equals("true")) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public String getLayoutDirection() {
        return isRtl() ? "rtl" : "ltr";
    }

    /**
     * This flag and the welcome flag read as true when never stored, and their setters commit
     * synchronously.
     */
    public boolean isLanguageSelected() {
        return prefs.getBoolean(isLanguageKey, true);
    }

    public void setLanguageSelected(boolean is_show) {
        prefsEditor.putBoolean(isLanguageKey, is_show);
        prefsEditor.commit();
    }

    public boolean isWelcomeShown() {
        return prefs.getBoolean(isWelcomeKey, true);
    }

    public void setWelcomeShown(boolean is_show) {
        prefsEditor.putBoolean(isWelcomeKey, is_show);
        prefsEditor.commit();
    }

    public String getProfileId() {
        return prefs.getString(profileIdKey, "");
    }

    public String getLanguageIds() {
        return prefs.getString(languageIdsKey, "");
    }

    /**
     * These checks ask the package manager for a launch intent, so a package with no launcher
     * activity, or one hidden by package visibility rules, counts as not installed.
     */
    public boolean isFacebookInstalled() {
        Intent fb = activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
        return fb != null;
    }

    public boolean isMessengerInstalled() {
        Intent fb = activity.getPackageManager().getLaunchIntentForPackage("com.facebook.orca");
        return fb != null;
    }

    public boolean isInstagramInstalled() {
        Intent instagram = activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        return instagram != null;
    }

    public boolean isTwitterInstalled() {
        Intent twitter = activity.getPackageManager().getLaunchIntentForPackage("com.twitter.android");
        return twitter != null;
    }

    public boolean isWhatsAppInstalled() {
        Intent whatsApp = activity.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        return whatsApp != null;
    }

    /**
     * On the first call, when "firstTime" is absent or false, clears the login flag and sets
     * "firstTime"; later calls change nothing.
     */
    public void resetFirstRunLogin() {
        boolean first_login = prefs.getBoolean("firstTime", false);
        if (!first_login) {
            prefsEditor.putBoolean(prefLogin, false);
            prefsEditor.putBoolean("firstTime", true);
            prefsEditor.commit();
        }
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(prefLogin, false);
    }

    public String getLoginType() {
        return prefs.getString(loginTypeKey, "");
    }

    /**
     * Background task started by downloadStatus. It parses the first argument as a URL, reads the
     * seven positional arguments (url, id, name, category, layout type, status type, file name),
     * logs the first six and returns null. A URL that fails to parse is caught as an IOException
     * and logged, and onPostExecute adds nothing to the default.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... voids) {
            try {
                URL url = new URL(voids[0]);
                String image_id = voids[1];
                String imageName = voids[2];
                String binary = voids[3];
                String layout_type = voids[4];
                String status_type = voids[5];
                String downloadFileName = voids[6];

                Log.d("DonwloadService", "doInBackground: id " + voids[1] + ":statusName " + voids[2] + ":category " + voids[3] + ":layoutType " + voids[4] + ":statusType " + voids[5]);
            } catch (IOException e) {
                Log.w("error", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    // Other callers' spellings of the members above.
    public boolean isLogin() { return isLoggedIn(); }
    public String getUserId() { return getProfileId(); }
    public boolean isWhatsappInstalled() { return isWhatsAppInstalled(); }
    public void showBannerAd(LinearLayout view) { loadBanner(view); }
    public String getThemeMode() { return getThemeSetting(); }
    public void handleStatusTwo(String msg) { logout(msg); }

    public void toggleFavorite(String postId, String profileId, String type, OnFavouriteListener callback) {
        markFavourite(postId, profileId, type, callback);
    }

    public void download(String id, String statusName, String statusCategory, String statusThumbnail,
                         String statusUrl, String videoUrl, String layoutType,
                         String statusType, String watermarkImage, String watermarkOnOff) {
        downloadStatus(id, statusName, statusCategory, statusThumbnail, statusUrl, videoUrl, layoutType,
                statusType, watermarkImage, watermarkOnOff);
    }
}
