/*
 * Binds a feed of statuses (videos, images, GIFs and text quotes) to recycler rows and runs each
 * row's like, download, share and follow actions. onBindViewHolder picks the views by type, fills
 * in counts and the like and follow state, and wires click handlers that capture the bound
 * position. Like, download and share can go through performAction, which counts taps in the static
 * AdState.adCounter. When rewarded ads are on, every adInterval-th tap offers an AdMob, Facebook
 * or StartApp ad before the action. Server calls send a base64-encoded signed JSON request through
 * Retrofit and post results to the event bus so other lists stay in step.
 */
package app.feed.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.button.MaterialButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.evvetro.status_app.activity.Login;
import com.evvetro.status_app.activity.ProfileActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.MediaItemModel;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.StatusUpdateEvent;
import com.evvetro.status_app.util.SwipeGestureListener;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.status.common.database.DownloadDatabase;
import app.feed.listener.CommentHandler;
import app.feed.listener.ShareHandler;
import app.feed.item.StatusItem;
import app.feed.response.DownloadResponse;
import app.feed.response.FollowResponse;
import app.feed.response.LikeResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {
    /**
     * Kept by reference, not copied, so the caller's list is the one read on every bind;
     * followUser and likeStatus also change its items in place.
     */
    private List<StatusItem> items;
    /**
     * Closed and reopened on each bind; downloadItem writes saved statuses through whichever
     * handle is open.
     */
    private DownloadDatabase statusSaver;
    /**
     * Package-private so the ad callbacks in this package can show their ads in it through
     * getAdapter().
     */
    Activity activity;
    /**
     * Replaced by a new AdManager on each bind, so every click handler and network callback uses
     * the instance created last.
     */
    private AdManager session;

    private CommentHandler commentHandler;
    private ShareHandler shareHandler;
    public StatusAdapter(List<StatusItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    /**
     * Must run before the user can tap comments or a share target, because those handlers call
     * these fields without a null check.
     */
    public void setListeners(ShareHandler shareHandler, CommentHandler commentHandler) {
        this.shareHandler = shareHandler;
        this.commentHandler = commentHandler;
    }

    /**
     * Applied to formatCount's output so an empty result shows as 0; a null argument would throw.
     */
    private String zeroIfEmpty(String string) {
        return string.isEmpty() ? "0" : string;
    }

    /**
     * Tells the server that the current user downloaded the status at pos, then posts the new
     * download total on the event bus.
     */
    private void reportDownload(String profileId, int pos) {
        // Gson turns the RequestSigner into a JSON tree, so its fields form the base of the
        // request and the properties below are added beside them.
        JsonObject requestParams = (JsonObject) new Gson().toJsonTree(new RequestSigner(activity));
        requestParams.addProperty("method_name", "single_status_download");
        requestParams.addProperty("user_id", profileId);
        requestParams.addProperty("post_id", items.get(pos).getId());
        requestParams.addProperty("type", items.get(pos).getType());
        // The whole JSON text becomes one base64 argument; Retrofit sends it asynchronously and
        // the callbacks run later on reply.
        Call<DownloadResponse> call = ApiClient.getClient().create(ApiService.class).singleStatusDownload(RequestSigner.base64Encode(requestParams.toString()));
        call.enqueue(new Callback<DownloadResponse>() {
            @Override
            public void onFailure(Call<DownloadResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                session.showMessage(activity.getString(R.string.failed_try_again));
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onResponse(Call<DownloadResponse> call, Response<DownloadResponse> response) {
                // Retrofit gives a null body for an unsuccessful HTTP reply, so the dereference
                // below throws and the catch shows the generic retry message.
                try {
                    DownloadResponse responses = response.body();
                    // Status 1 means the request was answered, status 2 logs the user out with the
                    // server's message, and any other status shows the server's message; within
                    // status 1, success separates a counted download from a refused one.
                    if (responses.getStatus().equals("1")) {
                        if (responses.getSuccess().equals("1")) {
                            // Other screens pick up this post's new download total from the event
                            // bus.
                            MediaItemModel mediaModelItem = new MediaItemModel(items.get(pos).getId(), items.get(pos).getType(), responses.getTotalDownload());
                            EventBusHolder.getEventBus().post(mediaModelItem);
                        } else {
                            session.showMessage(responses.getMsg());
                        }
                    } else if (responses.getStatus().equals("2")) {
                        session.logout(responses.getMessage());
                    } else {
                        session.showMessage(responses.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", "downloadCount " + e.toString());
                    session.showMessage(activity.getString(R.string.failed_try_again));
                }
            }
        });
    }

    /**
     * Saves the status at pos to the device after a network check and the storage-write
     * permission. The save happens only while AdManager.downloadAllowed is set; otherwise a
     * try-later toast appears. The server hears of the download only when the user is signed in
     * and is not the author.
     */
    final void downloadItem(int pos) {
        // Without a connection nothing is requested or saved; only a message is shown.
        if (session.isNetworkAvailable()) {
            Dexter.withContext(activity).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                @Override
                public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                    session.showMessage(activity.getString(R.string.cannot_use_save_permission));
                }

                @Override
                public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                    if (AdManager.downloadAllowed) {
                        // Both the local download database and session.downloadStatus receive the
                        // item; the latter takes its media fields one by one.
                        statusSaver.insert(items.get(pos));
                        session.downloadStatus(items.get(pos).getId(), items.get(pos).getText(), items.get(pos).getCategoryName(), items.get(pos).getImageUrl(), items.get(pos).getStatusImage(),
                                items.get(pos).getVideoPath(), items.get(pos).getStatusLayout(), items.get(pos).getType(), items.get(pos).getWatermarkImage(), items.get(pos).getWatermarkOnOff());
                        if (session.isLoggedIn()) {
                            if (!session.getProfileId().equals(items.get(pos).getUserId())) {
                                reportDownload(session.getProfileId(), pos);
                            }
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.download_later), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                    // Continuing the token lets Dexter go on to the system permission prompt
                    // instead of dropping the request.
                    permissionToken.continuePermissionRequest();
                }
            }).check();
        } else {
            session.showMessage(activity.getString(R.string.internet_connection));
        }
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; the bind methods show and hide its views by status type.
        return new StatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status_will_dev, parent, false));
    }
    @Override
    public void onBindViewHolder(StatusViewHolder holder, int pos) {
        // Closing the previous handle before opening a new one keeps a single open database handle
        // however many rows are bound.
        if (statusSaver != null) statusSaver.close();
        statusSaver = new DownloadDatabase(activity);
        statusSaver.open(activity);
        session = new AdManager(activity);
        // Type video binds the player, image and gif bind the thumbnail, and any other type, such
        // as quote, binds the colored text view.
        if (items.get(pos).getType().equals("video")) {
            holder.bindVideoPost(items.get(pos), pos, activity);
        } else if (items.get(pos).getType().equals("image") || items.get(pos).getType().equals("gif")) {
            holder.bindImagePost(items.get(pos));
        } else {
            holder.bindQuotePost(items.get(pos));
        }
        // The default user icon shows while the avatar loads.
        com.bumptech.glide.Glide.with(holder.avatar.getContext()).load(items.get(pos).getAvatarUrl()).placeholder(R.drawable.ic_user_avatar).into(holder.avatar);
        holder.userNameText.setText(items.get(pos).getUserName());
        // Each count string must parse as a number, since Double.parseDouble throws on an empty or
        // non-numeric value. For example, likes "1500" becomes 1500.0 before formatCount makes the
        // label.
        holder.likesText.setText(zeroIfEmpty(session.formatCount(Double.parseDouble(items.get(pos).getLikes()))));
        holder.viewsText.setText(zeroIfEmpty(session.formatCount(Double.parseDouble(items.get(pos).getViews()))));
        holder.downloadsText.setText(zeroIfEmpty(session.formatCount(Double.parseDouble(items.get(pos).getDownloads()))));
        holder.commentsText.setText(zeroIfEmpty(session.formatCount(Double.parseDouble(items.get(pos).getComments()))));
        // The heart follows the stored flag, which likeStatus updates after each like reply.
        if (items.get(pos).isLiked()) {
            holder.likeButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_heart_red));
        } else {
            holder.likeButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_heart_gray));
        }
        // The follow button is hidden for a followed author or one's own post and shown for any
        // other, as a recycled holder may have hidden it.
        if (items.get(pos).isFollowed() || items.get(pos).getUserId().equals(session.getProfileId())) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }
        // The handlers below capture pos at bind time; when the row is bound again it gets new
        // handlers with its new position.
        holder.followButton.setOnClickListener(p1 -> {
            if (session.isLoggedIn()) {
                String followerId = session.getProfileId();
                // Own posts cannot be followed; the button is usually already hidden for them.
                if (followerId.equals(items.get(pos).getUserId())) {
                    session.showMessage(activity.getString(R.string.you_have_not_onFollow));
                } else {
                    followUser(followerId, items.get(pos).getUserId(), holder);
                }
            } else {
                // Guests are sent to the Login screen instead, with AdManager.adsTestMode set to
                // true first.
                AdManager.adsTestMode = true;
                activity.startActivity(new Intent(activity, Login.class));
            }
        });
        // Share always goes through performAction, so it counts toward the ad interval like any
        // gated action.
        holder.shareButton.setOnClickListener(p1 -> holder.performAction(pos, "share"));
        // Comments go straight to the handler, with no ad gate and no position.
        holder.commentsButton.setOnClickListener(p1 -> commentHandler.openComments());
        holder.avatar.setOnClickListener(p1 -> {
            Intent intent = new Intent(activity, ProfileActivity.class);
            intent.putExtra("type", "other_user");
            intent.putExtra("id", items.get(pos).getUserId());
            activity.startActivity(intent);
        });
        // Liking needs a signed-in user who is not the author. For each type, an AdState flag
        // chooses between the ad-gated performAction and a direct likeStatus.
        holder.likeButton.setOnClickListener(p1 -> {
            if (session.isLoggedIn()) {
                if (!items.get(pos).getUserId().equals(session.getProfileId())) {
                    switch (items.get(pos).getType()) {
                        case "image":
                            if (AdState.likeImageAd) {
                                holder.performAction(pos, "like");
                            } else {
                                holder.likeStatus(pos);
                            }
                            break;
                        case "gif":
                            if (AdState.likeGifAd) {
                                holder.performAction(pos, "like");
                            } else {
                                holder.likeStatus(pos);
                            }
                            break;
                        case "quote":
                            if (AdState.likeQuoteAd) {
                                holder.performAction(pos, "like");
                            } else {
                                holder.likeStatus(pos);
                            }
                            break;
                        // Video, and any type not listed above, use the video flag.
                        default:
                            if (AdState.likeVideoAd) {
                                // The video is paused before the tap that will reach the interval,
                                // so it does not keep playing behind the ad dialog. With
                                // adInterval 3 and adCounter 2, 2 + 1 == 3 pauses it, and
                                // performAction then raises the counter to 3.
                                if (AdState.adCounter + 1 == AdState.adInterval) {
                                    pauseVideo(holder);
                                }
                                holder.performAction(pos, "like");
                            } else {
                                holder.likeStatus(pos);
                            }
                            break;
                    }
                } else {
                    session.showMessage(activity.getString(R.string.you_have_not_like_video));
                }
            } else {
                AdManager.adsTestMode = true;
                activity.startActivity(new Intent(activity, Login.class));
            }
        });
        // Download has no sign-in check; downloadItem decides whether to report it. A quote or
        // other type matches no case and does nothing, and bindQuotePost hides the button for
        // quotes anyway.
        holder.downloadButton.setOnClickListener(p1 -> {
            switch (items.get(pos).getType()) {
                case "image":
                    if (AdState.downloadImageAd) {
                        holder.performAction(pos, "download");
                    } else {
                        downloadItem(pos);
                    }
                    break;
                case "gif":
                    if (AdState.downloadGifAd) {
                        holder.performAction(pos, "download");
                    } else {
                        downloadItem(pos);
                    }
                    break;
                case "video":
                    if (AdState.downloadVideoAd) {
                        if (AdState.adCounter + 1 == AdState.adInterval) {
                            pauseVideo(holder);
                        }
                        holder.performAction(pos, "download");
                    } else {
                        downloadItem(pos);
                    }
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Asks the server to make followerId follow userId. A confirmed follow marks every status by
     * that author as followed and hides this holder's button if it still shows a followed status.
     * Every status-1 reply then shows the server's msg.
     */
    private void followUser(String followerId, String userId, StatusViewHolder holder) {
        JsonObject requestParams = (JsonObject) new Gson().toJsonTree(new RequestSigner(activity));
        requestParams.addProperty("user_id", userId);
        requestParams.addProperty("follower_id", followerId);
        requestParams.addProperty("method_name", "user_follow");
        Call<FollowResponse> call = ApiClient.getClient().create(ApiService.class).userFollow(RequestSigner.base64Encode(requestParams.toString()));
        call.enqueue(new Callback<FollowResponse>() {
            @Override
            public void onFailure(Call<FollowResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                session.showMessage(activity.getString(R.string.failed_try_again));
            }

            @Override
            public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                try {
                    FollowResponse responses = response.body();
                    // Status codes work as in reportDownload: 1 means answered, 2 logs out, and
                    // any other status shows the message.
                    if (responses.getStatus().equals("1")) {
                        if (responses.getSuccess().equals("1") && (responses.getFollowStatus().equals("1"))) {
                            // The author's statuses keep the follow when bound again; the holder may
                            // show another status by now.
                            for (StatusItem item : items) {
                                if (item.getUserId().equals(userId)) {
                                    item.setFollowed(true);
                                }
                            }
                            // getAdapterPosition is NO_POSITION once the holder is no longer laid
                            // out, and then only the list is changed.
                            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && items.get(holder.getAdapterPosition()).isFollowed()) {
                                holder.followButton.setVisibility(View.GONE);
                            }
                        }
                        // Shown for both confirmed and refused follows.
                        session.showMessage(responses.getMsg());
                    } else if (responses.getStatus().equals("2")) {
                        session.logout(responses.getMessage());
                    } else {
                        session.showMessage(responses.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", "follow " + e.toString());
                    session.showMessage(activity.getString(R.string.failed_try_again));
                }
            }
        });
    }

    /**
     * Builds a new share dialog on each call, with one button per network. Each button passes a
     * fixed network name to shareHandler, which does the sharing. The back button can cancel the
     * dialog.
     */
    final void showShareDialog() {
        Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_share_willdev);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        ImageButton whatsAppShare = (ImageButton) dialog.findViewById(R.id.btnWhatsApp);
        ImageButton facebookShare = (ImageButton) dialog.findViewById(R.id.btnFaceBook);
        ImageButton instagramShare = (ImageButton) dialog.findViewById(R.id.btnInstagram);
        ImageButton twitterShare = (ImageButton) dialog.findViewById(R.id.btnTwitter);
        whatsAppShare.setOnClickListener(p1 -> shareHandler.share("whatsapp"));
        facebookShare.setOnClickListener(p1 -> shareHandler.share("facebook"));
        instagramShare.setOnClickListener(p1 -> shareHandler.share("instagram"));
        twitterShare.setOnClickListener(p1 -> shareHandler.share("twitter"));
        dialog.show();
    }

    /**
     * Only the given row's player is paused, and only while it is playing.
     */
    private void pauseVideo(StatusViewHolder holder) {
        if (holder.videoView.isPlaying()) {
            holder.videoView.pause();
        }
    }

    /**
     * Holds one row's views and the ad objects it loaded, and runs that row's gated actions. The
     * ad callback classes reach the adapter through getAdapter().
     */
    class StatusViewHolder extends RecyclerView.ViewHolder {

        VideoView videoView;
        ProgressBar videoProgress;
        ImageView thumbnail;
        ConstraintLayout controlsLayout;
        ImageView shareButton, likeButton, commentsButton, followButton, downloadButton;
        TextView quoteText, userNameText, titleText, likesText, viewsText, downloadsText, commentsText;
        CircleImageView avatar;
        ImageView background;
        View placeholder;
        /**
         * Ad objects from the last request made on this row; callbacks set them when an ad loads,
         * and several are cleared once their ad is shown.
         */
        StartAppAd startAppAd;
        com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
        com.google.android.gms.ads.rewarded.RewardedAd admobRewarded;
        RewardedVideoAd fbRewardedAd;
        /**
         * Set true when the Facebook rewarded ad loads and false when its video completes.
         */
        Boolean fbRewardReady;

        public StatusViewHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.videoPlayer);
            videoProgress = view.findViewById(R.id.pbPlayer);
            placeholder = view.findViewById(R.id.viewPlaceHolder);
            thumbnail = (ImageView) view.findViewById(R.id.ivImage);
            background = view.findViewById(R.id.ivBackground);
            commentsButton = view.findViewById(R.id.ivComments);
            avatar = view.findViewById(R.id.ivUserAvatar);
            likeButton = view.findViewById(R.id.ivLike);
            downloadButton = view.findViewById(R.id.ivDownloads);
            followButton = view.findViewById(R.id.btnFollow);
            shareButton = view.findViewById(R.id.btnShare);
            quoteText = view.findViewById(R.id.tvQuote);
            userNameText = view.findViewById(R.id.tvUserName);
            titleText = view.findViewById(R.id.tvTitle);
            likesText = view.findViewById(R.id.tvLikes);
            viewsText = view.findViewById(R.id.tvViews);
            downloadsText = view.findViewById(R.id.tvDownloads);
            commentsText = view.findViewById(R.id.tvComments);
            controlsLayout = view.findViewById(R.id.controlsLayout);
        }

        // Every adInterval-th action first asks whether to watch an ad; otherwise the action runs directly.
        void performAction(int pos, final String type) {
            // The counter is static, so it is shared by all rows and all action types. It resets
            // to 0 each time it reaches adInterval.
            AdState.adCounter++;
            // If ads are disabled when the counter reaches the interval, it is reset all the same
            // and the action runs, so the count keeps meeting adInterval.
            if (AdState.adCounter == AdState.adInterval && !AdState.adConfig.isRewardAd()) AdState.adCounter = 0;
            // With adInterval 4, taps one to three run the action directly; the fourth sets the
            // counter to 4, resets it to 0 and shows the choice dialog.
            if (AdState.adCounter == AdState.adInterval && AdState.adConfig.isRewardAd()) {
                AdState.adCounter = 0;
                final Dialog dialog = new Dialog(activity);
                // The dialog cannot be cancelled, so the user must choose. Yes loads a rewarded
                // ad. No shows an interstitial only when interstitials are on; otherwise the action
                // runs at once.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_view_ad_willdev);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Button yesButton = (MaterialButton) dialog.findViewById(R.id.button_yes_viewAd);
                Button noButton = (MaterialButton) dialog.findViewById(R.id.button_no_viewAd);
                yesButton.setOnClickListener(p1 -> {
                    dialog.dismiss();
                    showRewardedAd(pos, type);
                });
                noButton.setOnClickListener(p1 -> {
                    dialog.dismiss();
                    if (AdState.adConfig.isInterstitialAd()) {
                        // showInterstitialAd is reached here only when interstitials are on, which
                        // matches its own check.
                        showInterstitialAd(pos, type);
                    } else {
                        switch (type) {
                            case "download":
                                downloadItem(pos);
                                break;
                            case "like":
                                likeStatus(pos);
                                break;
                            case "share":
                                showShareDialog();
                                break;
                        }
                    }
                });
                dialog.show();
            } else {
                // Below the interval the action runs at once; an unknown type string runs nothing,
                // as in every action switch.
                switch (type) {
                    case "download":
                        downloadItem(pos);
                        break;
                    case "like":
                        likeStatus(pos);
                        break;
                    case "share":
                        showShareDialog();
                        break;
                }
            }
        }

        /**
         * Loads an interstitial from the network named in the ad config and runs the action around
         * it. If adConfig is null or interstitials are off, nothing runs, not even the action.
         * When loading fails on any of the three networks, the action runs directly. The
         * ProgressDialog is captured by the callbacks, which close it.
         */
        void showInterstitialAd(final int pos, final String type) {
            // pendingAdCount is set to zero on every call, whether or not an ad is shown.
            AdState.pendingAdCount = 0;
            if (AdState.adConfig != null && AdState.adConfig.isInterstitialAd()) {
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.show();
                dialog.setMessage(activity.getResources().getString(R.string.loading));
                dialog.setCancelable(false);
                switch (AdState.adConfig.getInterstitialNetwork()) {
                    case "admob":
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        // The AdMob load is asynchronous; the callbacks below run later with the
                        // pos and type captured here.
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, AdState.adConfig.getInterstitialId(), adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                                Log.i("INTERSTITIAL", adError.getMessage());
                                admobInterstitial = null;
                                dialog.dismiss();
                                switch (type) {
                                    case "download":
                                        downloadItem(pos);
                                        break;
                                    case "like":
                                        likeStatus(pos);
                                        break;
                                    case "share":
                                        showShareDialog();
                                        break;
                                }
                            }

                            @Override
                            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                                admobInterstitial = interstitialAd;
                                Log.i("INTERSTITIAL", "onAdLoaded");
                                // The action runs right after the ad starts rather than on
                                // dismissal, so a share dialog or like reply can appear beneath
                                // the ad.
                                if (admobInterstitial != null) {
                                    admobInterstitial.show(getAdapter().activity);
                                    dialog.dismiss();
                                    switch (type) {
                                        case "download":
                                            downloadItem(pos);
                                            break;
                                        case "like":
                                            likeStatus(pos);
                                            break;
                                        case "share":
                                            showShareDialog();
                                            break;
                                    }
                                    // This content callback only logs and clears admobInterstitial
                                    // on display; the action does not wait for it.
                                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            Log.d("TAG", "The ad was dismissed.");
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            admobInterstitial = null;
                                            Log.d("TAG", "The ad was shown.");
                                        }
                                    });
                                } else {
                                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                    dialog.dismiss();
                                    switch (type) {
                                        case "download":
                                            downloadItem(pos);
                                            break;
                                        case "like":
                                            likeStatus(pos);
                                            break;
                                        case "share":
                                            showShareDialog();
                                            break;
                                    }
                                }
                            }
                        });
                        break;
                    case "facebook":
                        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
                        // Facebook builds the ad object first, then loads it with the listener and
                        // all cache flags.
                        final InterstitialAd interstitialAd = new InterstitialAd(activity, AdState.adConfig.getInterstitialId());
                        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e("INTERSTITIALADS", "facebook: " + adError.getErrorMessage());
                                dialog.dismiss();
                                switch (type) {
                                    case "download":
                                        downloadItem(pos);
                                        break;
                                    case "like":
                                        likeStatus(pos);
                                        break;
                                    case "share":
                                        showShareDialog();
                                        break;
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // For Facebook the action runs before show() is called.
                                dialog.dismiss();
                                switch (type) {
                                    case "download":
                                        downloadItem(pos);
                                        break;
                                    case "like":
                                        likeStatus(pos);
                                        break;
                                    case "share":
                                        showShareDialog();
                                        break;
                                }
                                interstitialAd.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                            }
                        };
                        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).withCacheFlags(CacheFlag.ALL).build());
                        break;
                    case "startapp":
                        // The StartApp ad is created on this holder before loading so
                        // StartAppInterstitialListener can show the same instance; it is loaded in
                        // OFFERWALL mode.
                        startAppAd = new StartAppAd(activity);
                        startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL, new StartAppInterstitialListener(this, dialog, type, pos));
                        break;
                }
            }
        }

        /**
         * Loads a rewarded ad from the configured network behind a loading dialog that cannot be
         * cancelled, and runs the action once the ad finishes or fails. AdState.adConfig must be
         * non-null here, because it is read without a check.
         */
        void showRewardedAd(final int pos, final String type) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(activity.getString(R.string.loading));
            dialog.setCancelable(false);
            dialog.show();
            Bundle extras = new Bundle();
            // _noRefresh goes to the AdMob adapter as a network extra; the request is built for
            // every network but used only in the AdMob branch.
            extras.putBoolean("_noRefresh", true);
            com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            com.google.android.gms.ads.AdRequest adRequest = builder.build();
            // StartApp runs the action only after the video completes, AdMob after the ad is
            // dismissed or fails to show, and Facebook after the video closes; each network runs
            // it at once when loading fails.
            switch (AdState.adConfig.getRewardedNetwork()) {
                case "startapp":
                    // As in showInterstitialAd, the StartApp instance is set on the holder before
                    // loading so the listener can show it.
                    startAppAd = new StartAppAd(activity);
                    startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new StartAppRewardedListener(this, dialog, type, pos));
                    break;
                case "admob":
                    com.google.android.gms.ads.rewarded.RewardedAd.load(activity, AdState.adConfig.getRewardedId(), adRequest, new AdmobRewardedLoadCallback(this, dialog, type, pos));
                    break;
                case "facebook":
                    fbRewardedAd = new RewardedVideoAd(activity, AdState.adConfig.getRewardedId());
                    RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
                        @Override
                        public void onError(Ad ad, AdError error) {
                            Log.e("REWARDEDVIDEOAD", "FB Rewarded video ad failed to load: " + error.getErrorMessage());
                            dialog.dismiss();
                            switch (type) {
                                case "download":
                                    downloadItem(pos);
                                    break;
                                case "like":
                                    likeStatus(pos);
                                    break;
                                case "share":
                                    showShareDialog();
                                    break;
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d("REWARDEDVIDEOAD", "FB Rewarded video ad is loaded and ready to be displayed!");
                            // The loading dialog stays up under the Facebook ad and is closed in
                            // onRewardedVideoClosed.
                            fbRewardReady = true;
                            fbRewardedAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Log.d("REWARDEDVIDEOAD", "FB Rewarded video ad clicked!");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Log.d("REWARDEDVIDEOAD", "FB Rewarded video ad impression logged!");
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            Log.d("REWARDEDVIDEOAD", "FB Rewarded video completed!");
                            fbRewardReady = false;
                        }

                        @Override
                        public void onRewardedVideoClosed() {
                            // The action runs on close whether or not the video was watched to the
                            // end.
                            dialog.dismiss();
                            switch (type) {
                                case "download":
                                    downloadItem(pos);
                                    break;
                                case "like":
                                    likeStatus(pos);
                                    break;
                                case "share":
                                    showShareDialog();
                                    break;
                            }
                            Log.d("REWARDEDVIDEOAD", "FB Rewarded video ad closed!");
                        }
                    };
                    fbRewardedAd.loadAd(fbRewardedAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());
                    break;
            }
        }

        /**
         * Shows the player for a video status, wires tap gestures and starts playback once the
         * file is prepared. A null video path shows an error toast and leaves the placeholder over
         * the player.
         */
        @SuppressLint("ClickableViewAccessibility")
        void bindVideoPost(StatusItem lastVideoModel, int pos, Activity activity) {
            titleText.setText(lastVideoModel.getText());
            downloadButton.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            videoProgress.setVisibility(View.VISIBLE);
            placeholder.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.GONE);
            quoteText.setVisibility(View.GONE);
            // A single tap fades the controls in or out over 400 ms, and a double tap toggles play
            // and pause; swipes do nothing.
            videoView.setOnTouchListener(new SwipeGestureListener(activity) {
                @Override
                public void onSingleTapped() {
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        Animation animationOut = new AlphaAnimation(1.0f, 0.0f);
                        animationOut.setInterpolator(new AccelerateInterpolator());
                        animationOut.setDuration(400);
                        controlsLayout.setAnimation(animationOut);
                        // INVISIBLE rather than GONE keeps the controls' space, so the layout does
                        // not shift when they hide.
                        controlsLayout.setVisibility(View.INVISIBLE);
                    } else {
                        Animation animationIn = new AlphaAnimation(0.0f, 1.0f);
                        animationIn.setInterpolator(new DecelerateInterpolator());
                        animationIn.setDuration(400);
                        controlsLayout.setAnimation(animationIn);
                        controlsLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDoubleTapped() {
                    if (lastVideoModel.getType().equals("video")) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        } else {
                            videoView.start();
                        }
                    }
                }

                @Override
                public void swipeRight() {
                }

                @Override
                public void swipeLeft() {
                }

                @Override
                public void swipeUp() {
                }

                @Override
                public void swipeDown() {
                }
            });
            if (lastVideoModel.getVideoPath() != null) {
                videoView.setVideoPath(lastVideoModel.getVideoPath());
                // Preparation is asynchronous; the progress bar and placeholder stay until the
                // player is ready, then playback starts.
                videoView.setOnPreparedListener(mp -> {
                    videoProgress.setVisibility(View.GONE);
                    placeholder.setVisibility(View.GONE);
                    mp.start();
                });
                videoView.setOnErrorListener((p1, p2, p3) -> {
                    Toast.makeText(activity, activity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                    videoProgress.setVisibility(View.GONE);
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own; the placeholder stays visible.
                    return true;
                });
                // Restarting the player on completion makes the video loop.
                videoView.setOnCompletionListener(MediaPlayer::start);
            } else {
                Toast.makeText(activity, activity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                videoProgress.setVisibility(View.GONE);
            }
        }

        void bindQuotePost(StatusItem lastVideoModel) {
            quoteText.setText(lastVideoModel.getText());
            // the quote itself is the text; a recycled holder's title from another status is cleared
            titleText.setText("");
            // The background color must be a string Color.parseColor accepts, such as #RRGGBB;
            // otherwise it throws during the bind.
            quoteText.setBackgroundColor(Color.parseColor(lastVideoModel.getBackgroundColor()));
            // The download button is hidden here; bindVideoPost and bindImagePost show it again
            // when this holder is recycled for a video or image.
            downloadButton.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            videoProgress.setVisibility(View.GONE);
            placeholder.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
            quoteText.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the thumbnail for image and gif statuses and hides the video and quote views;
         * Glide loads gif URLs as animated GIFs.
         */
        void bindImagePost(StatusItem imageItem) {
            background.setVisibility(View.VISIBLE);
            if (imageItem.getType().equals("gif")) {
                // This branch uses the raw RequestBuilder type, so the result of placeholder needs
                // a cast before into.
                com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(videoView.getContext()).asGif();
                requestBuilder.load(imageItem.getImageUrl());
                ((com.bumptech.glide.RequestBuilder) requestBuilder.placeholder(R.drawable.placeholder)).into(thumbnail);
            } else {
                com.bumptech.glide.Glide.with(videoView.getContext()).load(imageItem.getImageUrl()).placeholder(R.drawable.placeholder).into(thumbnail);
            }
            titleText.setText(imageItem.getText());
            downloadButton.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            videoProgress.setVisibility(View.GONE);
            placeholder.setVisibility(View.GONE);
            thumbnail.setVisibility(View.VISIBLE);
            quoteText.setVisibility(View.GONE);
        }

        /**
         * Sends a like toggle for the status at pos, and the reply's like status sets the new
         * heart and count. The count and flag are written into items before the row changes, so a
         * later bind shows the same state.
         */
        void likeStatus(int pos) {
            JsonObject requestParams = (JsonObject) new Gson().toJsonTree(new RequestSigner(activity));
            requestParams.addProperty("method_name", "user_status_like");
            // Every path here starts from the like button, which has already checked that the user
            // is signed in and is not the author.
            requestParams.addProperty("user_id", session.getProfileId());
            requestParams.addProperty("post_id", items.get(pos).getId());
            requestParams.addProperty("type", items.get(pos).getType());
            Call<LikeResponse> call = ApiClient.getClient().create(ApiService.class).userStatusLike(RequestSigner.base64Encode(requestParams.toString()));
            call.enqueue(new Callback<LikeResponse>() {
                @Override
                public void onFailure(Call<LikeResponse> call, Throwable t) {
                    Log.e("fail", t.toString());
                    session.showMessage(activity.getString(R.string.failed_try_again));
                }

                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                    try {
                        LikeResponse responses = response.body();
                        if (responses.getStatus().equals("1")) {
                            if (responses.getSuccess().equals("1")) {
                                // pos is the position captured at tap time; getAdapterPosition is
                                // where this holder sits now.
                                if (getAdapterPosition() != pos) {
                                    // The row was bound to another status before the reply: only the
                                    // list item takes the result, and its own row shows it again.
                                    items.get(pos).setLikeCount(responses.getTotalLike());
                                    items.get(pos).setLiked(responses.getLikeStatus().equals("1"));
                                    notifyItemChanged(pos);
                                } else if (responses.getLikeStatus().equals("1")) {
                                    items.get(pos).setLikeCount(responses.getTotalLike());
                                    items.get(pos).setLiked(true);
                                    likesText.setText(session.formatCount(Double.parseDouble(items.get(pos).getLikes())));
                                    likeButton.setImageDrawable(activity.getDrawable(R.drawable.ic_heart_red));
                                    Animation scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.pop_in);
                                    likeButton.startAnimation(scaleAnimation);
                                } else {
                                    items.get(pos).setLikeCount(responses.getTotalLike());
                                    items.get(pos).setLiked(false);
                                    likesText.setText(session.formatCount(Double.parseDouble(items.get(pos).getLikes())));
                                    likeButton.setImageDrawable(activity.getDrawable(R.drawable.ic_heart_gray));
                                }
                                Toast.makeText(activity, responses.getMsg(), Toast.LENGTH_SHORT).show();
                                // The lists showing this status take its new like count and flag.
                                EventBusHolder.getEventBus().post(new StatusUpdateEvent("like", items.get(pos).getId(), items.get(pos).getType(),
                                        responses.getTotalLike(), String.valueOf(responses.getLikeStatus().equals("1")), items.get(pos).getViewCount()));
                            } else {
                                session.showMessage(responses.getMsg());
                            }
                        } else if (responses.getStatus().equals("2")) {
                            session.logout(responses.getMessage());
                        } else {
                            session.showMessage(responses.getMessage());
                        }
                    } catch (Exception e) {
                        Log.d("exception_error", "likeStatus " + e.toString());
                        session.showMessage(activity.getString(R.string.failed_try_again));
                    }
                }
            });
        }

        /**
         * Gives the package's ad callback classes the outer adapter, which they need for
         * downloadItem, showShareDialog and activity.
         */
        final StatusAdapter getAdapter() {
            return StatusAdapter.this;
        }
    }
}
