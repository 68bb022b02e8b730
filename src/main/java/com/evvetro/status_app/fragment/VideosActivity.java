/*
 * Shows a paged list of statuses related to the post and category passed in the intent, and
 * handles the row actions the list adapter reports back: like, favourite, follow, view count,
 * comments, download and share. Each server call builds a JSON body from a RequestSigner, adds its
 * fields and a method name, encodes it and queues it with Retrofit. Each of these callbacks treats
 * status "1" as done, "2" as a forced logout and anything else as a message to show. The status
 * field holds the row last acted on. Share, download and ad-deferred like paths read it instead of
 * a parameter, and the ad-done listener created in onCreate uses it to resume a like or download
 * once an ad is finished. Media is shared by first saving it to the external cache with an
 * AsyncTask and then passing a file URI to the target app.
 */
package com.evvetro.status_app.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.VideoLucu.StatusVideoLucu.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.evvetro.status_app.activity.CommentsActivity;
import com.evvetro.status_app.activity.Login;
import com.evvetro.status_app.activity.MainActivity;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.LikeEvent;
import com.evvetro.status_app.util.StatusUpdateEvent;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.AdManager;

import app.feed.adapter.FeedAdapter;
import app.status.core.databinding.ActivityVideosBinding;
import app.status.common.interfaces.AdDoneListener;
import app.status.common.interfaces.OnFavouriteListener;
import app.feed.response.DownloadResponse;
import app.feed.response.LikeResponse;
import app.feed.core.response.RelatedStatusesResponse;
import app.feed.response.ActionResponse;
import app.feed.response.FollowResponse;
import app.feed.detail.Status;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.model.FeedItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the FeedAdapter listener, so the adapter built in loadRelatedStatuses calls into this
 * class for every row action. Go by the bodies, not the callback names: onOpenMenu, onRepost,
 * onShare and onMoreClick share to WhatsApp, Twitter, Instagram and Facebook; onSave opens
 * comments; onComment starts a download; and onDownload opens the options sheet.
 */
public class VideosActivity extends AppCompatActivity implements FeedAdapter.FeedListener {

    /**
     * These two views are stored by likeStatus. The ad-done listener in onCreate passes them back
     * when a deferred like resumes. They are null until likeStatus has run once.
     */
    private TextView likeCountView;
    private ImageView likeImageView;
    private ActivityVideosBinding binding;
    /**
     * Created in onCreate together with the ad-done listener. Nearly every method reads it, so no
     * request or callback may run before onCreate has set it.
     */
    private AdManager session;
    /**
     * Null until the first non-empty page arrives. loadRelatedStatuses uses this null test to
     * choose between creating the adapter and reporting an insert.
     */
    private FeedAdapter adapter;
    // Every related page loaded so far, in order; the adapter shows this list.
    private final List<FeedItem> statusList = new ArrayList<>();
    /**
     * Set by the share callbacks, onLikeToggle and onComment before they start work. shareStatus,
     * the share helpers, both download tasks and the ad-done listener read it later.
     */
    private Status status;
    /**
     * Number of the last requested page of related statuses. It starts at 1 for the request made
     * in onCreate, and onLoadMore raises it before each further request.
     */
    private int page = 1;
    private String postId, categoryId;
    /**
     * Set once the server returns an empty page. After that, onLoadMore sends no more requests.
     */
    private Boolean isLastPage = false;

    private void setupViews() {

    }

    /**
     * Sends a like request for the given status. The new like state from the server is published
     * as a StatusUpdateEvent, and the passed views are only stored, not changed here.
     */
    private void likeStatus(Status status, ImageView imageView, TextView textView) {
        likeCountView = textView;
        likeImageView = imageView;
        // The body starts as the JSON form of a RequestSigner made from this activity and then
        // gets the call's own fields. RequestSigner.encode turns the whole string into the request
        // argument. Every request in this class follows the same pattern.
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("method_name", "user_status_like");
        params.addProperty("user_id", session.getUserId());
        params.addProperty("post_id", status.getId());
        params.addProperty("type", status.getType());
        // Retrofit's enqueue runs the call off the main thread and, on Android, delivers the
        // callbacks on the main thread, which is why the toasts and view updates inside them are
        // allowed.
        ApiClient.getClient().create(ApiService.class).userStatusLike(RequestSigner.encode(params.toString())).enqueue(new Callback<LikeResponse>() {
            @Override
            public void onFailure(Call<LikeResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                session.showMessage(getResources().getString(R.string.failed_try_again));
            }

            @Override
            @SuppressLint("UseCompatLoadingForDrawables")
            public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                try {
                    // For a non-2xx reply the body is null. The getStatus call then throws, and
                    // the catch below shows the generic failure message.
                    LikeResponse loginResp = response.body();
                    // A success of "1" shows the server message as a toast and publishes the
                    // update. Any other success value only shows the message.
                    if (loginResp.getStatus().equals("1")) {
                        if (loginResp.getSuccess().equals("1")) {

                            Toast.makeText(VideosActivity.this, loginResp.getMsg(), Toast.LENGTH_SHORT).show();
                            // The lists showing this status take its new like count and flag.
                            EventBusHolder.getEventBus().post(new StatusUpdateEvent("like", status.getId(), status.getType(),
                                    loginResp.getTotalLikes(), String.valueOf(loginResp.getLikeStatus().equals("1")), status.getViewCount()));

                        } else {
                            session.showMessage(loginResp.getMsg());
                        }
                    } else if (loginResp.getStatus().equals("2")) {
                        session.logout(loginResp.getMessage());
                    } else {
                        session.showMessage(loginResp.getMessage());
                    }
                } catch (Exception ex) {
                    Log.d("exception_error", ex.toString());
                    session.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }

    /**
     * Each successful page is added to the rows already shown; the adapter is built once, from the
     * first page.
     */
    private void loadRelatedStatuses(String postId, String cat_id) {
        // Guests are sent with user id "0", so the server is asked for related statuses without a
        // user.
        String userId = (session.isLoggedIn()) ? session.getUserId() : "0";
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", userId);
        params.addProperty("post_id", postId);
        params.addProperty("cat_id", cat_id);
        // The page value is copied into the body when the request is built. A later onLoadMore
        // increment does not change a request that is already queued.
        params.addProperty("page", page);
        params.addProperty("lang_ids", session.getLanguageIds());
        params.addProperty("method_name", "related_status");
        ApiClient.getClient().create(ApiService.class).relatedStatus(RequestSigner.encode(params.toString())).enqueue(new Callback<RelatedStatusesResponse>() {
            @Override
            public void onFailure(Call<RelatedStatusesResponse> call, Throwable t) {
                // A network failure is only logged; the user sees no message.
                Log.e("fail", t.toString());
            }

            @Override
            public void onResponse(Call<RelatedStatusesResponse> call, Response<RelatedStatusesResponse> response) {
                try {
                    RelatedStatusesResponse loginResp = response.body();
                    if (loginResp.getStatus().equals("1")) {
                        if (loginResp.getStatusList() != null && loginResp.getStatusList().size() > 0) {
                            // Example: with 10 rows shown and a second page of 10, the list grows
                            // to 20, and the insert is reported at position 20 - 10 = 10 for 10
                            // rows.
                            statusList.addAll(loginResp.getStatusList());
                            if (adapter != null) {
                                adapter.notifyItemRangeInserted(statusList.size() - loginResp.getStatusList().size(), loginResp.getStatusList().size());
                                // Returning here keeps the existing adapter. Only the first
                                // non-empty page reaches the constructor below.
                                return;
                            }
                            // The adapter is given statusList, this activity as its listener, and
                            // the session.
                            adapter = new FeedAdapter(VideosActivity.this, statusList, VideosActivity.this, session);
                            binding.recyclerView.setAdapter(adapter);
                        } else {
                            // Any empty page, whether the first or a later one, stops further
                            // loading.
                            isLastPage = true;
                            // An empty later page is the end of the list, not a failure.
                            if (adapter == null) session.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    } else if (loginResp.getStatus().equals("2")) {
                        session.logout(loginResp.getMessage());
                    } else {
                        session.showMessage(loginResp.getMessage());
                    }
                } catch (Exception ex) {
                    // Any exception here, a null body included, is only logged.
                    Log.d("exception_error", ex.toString());
                }
            }
        });
    }

    @Override
    public void onUserClick(Status status) {
        // This activity finishes first. The profile fragment is then added to the main activity's
        // container through the static MainActivity.instance; if that is null, the next call
        // throws a NullPointerException.
        finish();
        Fragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        // The arguments mark the profile as another user's and carry the id of the status owner.
        bundle.putString("type", "other_user");
        bundle.putString("id", status.getUserId());
        fragment.setArguments(bundle);
        FragmentTransaction transaction = MainActivity.instance.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameLayout_main, fragment, getResources().getString(R.string.profile));
        // Adding the transaction to the back stack lets the back button on the main activity
        // remove this profile again.
        transaction.addToBackStack(getResources().getString(R.string.profile));
        transaction.commit();
    }

    @Override
    public void onOpenMenu(Status status) {
        // Shares the status to WhatsApp. The field must be set first because shareStatus reads it
        // rather than taking the status as an argument.
        this.status = status;
        shareStatus("whatsapp");
    }

    @Override
    public void onRepost(Status status) {
        // Shares the status to Twitter, through the same field as onOpenMenu.
        this.status = status;
        shareStatus("twitter");
    }

    @Override
    public void onSave(Status Status) {
        // Opens the comments screen, passing the status id as "postId" and its type as "type".
        Intent intent = new Intent(this, CommentsActivity.class);
        intent.putExtra("postId", Status.getId());
        intent.putExtra("type", Status.getType());
        startActivity(intent);
    }

    @Override
    public void onShare(Status status) {
        // Shares the status to Instagram, through the same field as onOpenMenu.
        this.status = status;
        shareStatus("instagram");
    }

    @Override
    public void onMoreClick(Status status) {
        // Shares the status to Facebook, or to Messenger for quotes, through the same field as
        // onOpenMenu.
        this.status = status;
        shareStatus("facebook");
    }

    @Override
    public void onLikeToggle(final Status status, ImageView like_img, TextView likeCount) {
        // Guests are sent to the login screen. A logged-in user cannot like their own status and
        // gets a message instead of a request.
        if (session.isLoggedIn()) {
            this.status = status;
            Toast.makeText(this, ""+status.getId(), Toast.LENGTH_SHORT).show();
            if (!status.getUserId().equals(session.getUserId())) {
                String o = status.getType();
                int hashCode = o.hashCode();
                // 65535 is the largest char value and matches none of the cases below. A type that
                // is not image, gif or quote therefore falls through to the video branch. A type
                // gets its case only when both its hash test and its equals call match. Example:
                // for "video", c stays 65535 and c != 2 holds, so hasVideoLikeAd decides whether
                // an ad comes first.
                char c = 65535;
                if (hashCode != 102340) {
                    if (hashCode != 100313435) {
                        if (hashCode == 107953788 && o.equals("quote")) {
                            c = 2;
                        }
                    } else if (o.equals("image")) {
                        c = 0;
                    }
                } else if (o.equals("gif")) {
                    c = 1;
                }
                if (c == 0) {
                    // When the status has a like ad for its type, the like waits on AdManager.
                    // After the ad, the done-listener from onCreate calls likeStatus with the
                    // stored status and the views saved by the last likeStatus call.
                    if (status.hasImageLikeAd()) {
                        session.handleAdAction("like", "");
                    } else {
                        likeStatus(status, like_img, likeCount);
                    }
                } else if (c == 1) {
                    if (status.hasGifLikeAd()) {
                        session.handleAdAction("like", "");
                    } else {
                        likeStatus(status, like_img, likeCount);
                    }
                } else if (c != 2) {
                    if (status.hasVideoLikeAd()) {
                        session.handleAdAction("like", "");
                    } else {
                        likeStatus(status, like_img, likeCount);
                    }
                } else if (status.hasQuoteLikeAd()) {
                    session.handleAdAction("like", "");
                } else {
                    likeStatus(status, like_img, likeCount);
                }
            } else {
                session.showMessage(getResources().getString(R.string.you_have_not_like_video));
            }
            return;
        }
        // Before opening the login screen for a guest, this sets the static AdManager.adsTestMode
        // flag.
        AdManager.adsTestMode = true;
        startActivity(new Intent(this, Login.class));
    }

    @Override
    public void onLoadMore() {
        // After an empty page nothing is sent. Otherwise the next page is requested with the post
        // and category ids read in onCreate.
        if (!isLastPage) {
            page++;
            loadRelatedStatuses(postId, categoryId);
        }

    }

    @Override
    public void onFavoriteToggle(final Status status, final ImageView favImage) {
        if (session.isLoggedIn()) {
            // The listener gets the new state as text. "true" shows the filled icon, any other
            // non-empty value shows the outline icon for dark or light mode, and "" leaves the
            // icon as it is.
            OnFavouriteListener ls = (favId, success) -> {
                if (!favId.equals("")) {
                    if (favId.equals("true")) {
                        favImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_hov));
                    } else if (session.isDarkMode()) {
                        favImage.setImageDrawable(getResources().getDrawable(R.drawable.fav_white_ic));
                    } else {
                        favImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav));
                    }
                }
                // The event is posted in every case, including an empty result, so other lists
                // showing this status can follow the change.
                LikeEvent likeEvent = new LikeEvent(status.getId(), status.getLayoutType(), favId, status.getType());
                EventBusHolder.getEventBus().post(likeEvent);
            };
            // The favourite request itself is sent by the session, which reports back through the
            // listener above.
            session.toggleFavorite(status.getId(), session.getUserId(), status.getType(), ls);
        } else {
            AdManager.adsTestMode = true;
            startActivity(new Intent(this, Login.class));
        }
    }

    private void shareImageToTwitter(String url) {
        // This intent carries a file URI for the cached download. setPackage limits the chooser to
        // the Twitter app.
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("image/*");
        tweetIntent.setPackage("com.twitter.android");
        tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(url)));
        startActivity(Intent.createChooser(tweetIntent, getResources().getString(R.string.share_to)));
    }

    private void shareVideoToTwitter(String url) {
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("video/*");
        tweetIntent.setPackage("com.twitter.android");
        tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(url)));
        startActivity(Intent.createChooser(tweetIntent, getResources().getString(R.string.share_to)));
    }

    /**
     * The story intent is started only when some activity resolves it. When none does, nothing
     * happens, and any exception shows its text as a toast.
     */
    private void shareVideoToInstagramStory(File videoToShare) {
        try {
            Intent storyIntent = new Intent("com.instagram.share.ADD_TO_STORY");
            storyIntent.setDataAndType(Uri.fromFile(videoToShare), "video/*");
            storyIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            storyIntent.putExtra("content_url", "");
            if (getPackageManager().resolveActivity(storyIntent, 0) != null) {
                startActivityForResult(storyIntent, 0);
            }
        } catch (Exception error) {
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareVideoToFacebook(String url) {
        // Sends the cached video to the Facebook app through a chooser.
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.setType("video/*");
        tweetIntent.setPackage("com.facebook.katana");
        tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(url)));
        startActivity(Intent.createChooser(tweetIntent, getResources().getString(R.string.share_to)));
    }

    /**
     * Uses a wildcard type and adds a text line with a store link built from this app's package
     * name. Unlike the other helpers, it starts WhatsApp directly, without a chooser.
     */
    private void shareVideoToWhatsapp(String uri) {
        Uri stickerAssetUri = Uri.fromFile(new File(uri));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.setPackage("com.whatsapp");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, stickerAssetUri);
        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
        startActivity(intent);
    }

    /**
     * Does nothing without a network except show a message. Otherwise it asks for the storage
     * permission and downloads only once that permission is granted.
     */
    private void downloadStatus(Status sts) {
        if (session.isNetworkAvailable()) {
            // Dexter asks for the permission at run time. Only onPermissionGranted starts a
            // download; a denial, permanent or not, shows the same message.
            Dexter.withContext(this).withPermission("android.permission.WRITE_EXTERNAL_STORAGE").withListener(new PermissionListener() {
                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                    // Continuing without showing a rationale lets the system permission dialog
                    // appear again.
                    permissionToken.continuePermissionRequest();
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                    if (permissionDeniedResponse.isPermanentlyDenied()) {
                    }
                    session.showMessage(getResources().getString(R.string.cannot_use_save_permission));
                }

                @Override
                public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                    // AdManager.downloadAllowed is a static gate. While it is false, the user only
                    // gets a try-later toast.
                    if (AdManager.downloadAllowed) {
                        session.download(sts.getId(), sts.getQuote(), sts.getTitle(), sts.getThumbnail(), sts.getImageUrl(), sts.getVideoUrl(), sts.getLayoutType(), sts.getType(), sts.getWatermarkImage(), sts.getWatermarkOnOff());
                        // The server is told about the download only when a logged-in user saves
                        // someone else's status.
                        if (session.isLoggedIn() && !session.getUserId().equals(sts.getUserId())) {
                            requestDownload(session.getUserId(), sts);
                        }
                    } else {
                        Toast.makeText(VideosActivity.this, getResources().getString(R.string.download_later), Toast.LENGTH_SHORT).show();
                    }
                }
            }).check();
        } else {
            session.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Reports a finished download to the server. A success stays silent; only a non-success
     * message or a failure is shown.
     */
    private void requestDownload(String userId, Status status) {
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("method_name", "single_status_download");
        params.addProperty("user_id", userId);
        params.addProperty("post_id", status.getId());
        params.addProperty("type", status.getType());
        ApiClient.getClient().create(ApiService.class).statusDownload(RequestSigner.encode(params.toString())).enqueue(new Callback<DownloadResponse>() {
            @Override
            public void onFailure(Call<DownloadResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                session.showMessage(getResources().getString(R.string.failed_try_again));
            }

            @Override
            @SuppressLint("UseCompatLoadingForDrawables")
            public void onResponse(Call<DownloadResponse> call, Response<DownloadResponse> response) {
                try {
                    DownloadResponse downloadResp = response.body();
                    if (downloadResp.getStatus().equals("1")) {
                        if (!downloadResp.getSuccess().equals("1")) {
                            session.showMessage(downloadResp.getMsg());
                        }
                    } else if (downloadResp.getStatus().equals("2")) {
                        session.logout(downloadResp.getMessage());
                    } else {
                        session.showMessage(downloadResp.getMessage());
                    }
                } catch (Exception ex) {
                    Log.d("exception_error", ex.toString());
                    session.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }

    private void shareToFacebook(File mediaFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (status.getType().equals("gif")) {
            intent.setType("image/gif");
        } else {
            intent.setType("image/*");
        }
        intent.setPackage("com.facebook.katana");
        Uri uriPath;
        Uri imageFileUri = Uri.fromFile(mediaFile);
        uriPath = imageFileUri;
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uriPath);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
    }

    /**
     * Sends the cached image or gif to Instagram through a chooser. If starting it throws, the
     * exception text is shown as a toast.
     */
    private void shareToInstagram(File mediaFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (status.getType().equals("gif")) {
                intent.setType("image/gif");
            } else {
                intent.setType("image/*");
            }
            intent.setPackage("com.instagram.android");
            Uri uriPath;
            Uri imageFileUri = Uri.fromFile(mediaFile);
            uriPath = imageFileUri;
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uriPath);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
        } catch (Exception error) {
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Like shareToFacebook, but it targets WhatsApp and adds the same store-link text as
     * shareVideoToWhatsapp.
     */
    private void shareToWhatsapp(File mediaFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (status.getType().equals("gif")) {
            intent.setType("image/gif");
        } else {
            intent.setType("image/*");
        }
        intent.setPackage("com.whatsapp");
        Uri uriPath;
        Uri imageFileUri = Uri.fromFile(mediaFile);
        uriPath = imageFileUri;
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uriPath);
        intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
    }

    /**
     * First maps the app name to a case number, then branches on the status type. Quotes are sent
     * directly as plain text, image and gif statuses go through MediaDownloadTask, and any other
     * type is treated as a video and goes through VideoDownloadTask.
     */
    private void shareStatus(String app) {
        if (session.isNetworkAvailable()) {
            String type = status.getType();
            // An app name outside the four known ones keeps -1 and returns at default without a
            // message. Example: onMoreClick passes "facebook", giving case 1. An "image" status
            // then runs MediaDownloadTask with ("image", "facebook"), and its onPostExecute calls
            // shareToFacebook.
            int c = -1;
            switch (app) {
                case "twitter":
                    c = 2;
                    break;
                case "instagram":
                    c = 3;
                    break;
                case "facebook":
                    c = 1;
                    break;
                case "whatsapp":
                    c = 0;
                    break;
                default:
                    break;
            }
            switch (c) {
                case 0:
                    // WhatsApp checks installation before looking at the type. The Facebook case
                    // below checks the type first, because quotes go to Messenger instead.
                    if (session.isWhatsappInstalled()) {
                        if (type.equals("quote")) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.setPackage("com.whatsapp");
                            share.putExtra(Intent.EXTRA_TEXT, status.getQuote());
                            startActivity(share);
                            return;
                        } else if (type.equals("image") || type.equals("gif")) {
                            new MediaDownloadTask().execute(type, "whatsapp");
                            return;
                        } else {
                            new VideoDownloadTask().execute("whatsapp");
                            return;
                        }
                    } else {
                        session.showMessage(getResources().getString(R.string.please_install_whatsapp));
                        return;
                    }
                case 1:
                    // Quotes go to the Messenger package, so only Messenger has to be installed
                    // for them. Facebook itself is checked only for media.
                    if (type.equals("quote")) {
                        if (session.isMessengerInstalled()) {
                            Intent share2 = new Intent(Intent.ACTION_SEND);
                            share2.setType("text/plain");
                            share2.setPackage("com.facebook.orca");
                            share2.putExtra(Intent.EXTRA_TEXT, status.getQuote());
                            startActivity(share2);
                            return;
                        }
                        session.showMessage(getResources().getString(R.string.please_install_fb_messenger));
                        return;
                    } else if (session.isFacebookInstalled()) {
                        if (type.equals("image") || type.equals("gif")) {
                            new MediaDownloadTask().execute(type, "facebook");
                            return;
                        } else {
                            new VideoDownloadTask().execute("facebook");
                            return;
                        }
                    } else {
                        session.showMessage(getResources().getString(R.string.please_install_facebook));
                        return;
                    }
                case 2:
                    if (session.isTwitterInstalled()) {
                        if (type.equals("quote")) {
                            Intent share3 = new Intent(Intent.ACTION_SEND);
                            share3.setType("text/plain");
                            share3.setPackage("com.twitter.android");
                            share3.putExtra(Intent.EXTRA_TEXT, status.getQuote());
                            // Unlike the other quote shares, Twitter quotes go through a chooser
                            // with a fixed title.
                            startActivity(Intent.createChooser(share3, "Share to"));
                            return;
                        } else if (type.equals("image") || type.equals("gif")) {
                            new MediaDownloadTask().execute(type, "twitter");
                            return;
                        } else {
                            new VideoDownloadTask().execute("twitter");
                            return;
                        }
                    } else {
                        session.showMessage(getResources().getString(R.string.please_install_twitter));
                        return;
                    }
                case 3:
                    if (session.isInstagramInstalled()) {
                        if (type.equals("quote")) {
                            // If Instagram rejects the plain-text intent, the exception text is
                            // shown as a toast instead of ending the activity.
                            try {
                                Intent share4 = new Intent(Intent.ACTION_SEND);
                                share4.setType("text/plain");
                                share4.setPackage("com.instagram.android");
                                share4.putExtra(Intent.EXTRA_TEXT, status.getQuote());
                                startActivity(share4);
                                return;
                            } catch (Exception error) {
                                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (type.equals("image") || type.equals("gif")) {
                            new MediaDownloadTask().execute(type, "instagram");
                            return;
                        } else {
                            new VideoDownloadTask().execute("instagram");
                            return;
                        }
                    } else {
                        session.showMessage(getResources().getString(R.string.please_install_instagram));
                        return;
                    }
                default:
                    return;
            }
        } else {
            session.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    public void onViewCountUpdate(Status status, TextView viewCounts) {
        incrementViewCount(status, viewCounts);
    }

    /**
     * Counts a view only for logged-in users who do not own the status. After the server reports
     * success, the count on screen is raised by one locally instead of being reloaded.
     */
    private void incrementViewCount(final Status status, final TextView viewCounts) {
        if (session.isLoggedIn() && !session.getUserId().equals(status.getUserId())) {
            JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
            params.addProperty("post_id", status.getId());
            params.addProperty("user_id", session.getUserId());
            params.addProperty("owner_id", status.getUserId());
            params.addProperty("type", status.getType());
            params.addProperty("method_name", "single_status_view_count");
            ApiClient.getClient().create(ApiService.class).statusViewCount(RequestSigner.encode(params.toString())).enqueue(new Callback<ActionResponse>() {
                @Override
                public void onFailure(Call<ActionResponse> call, Throwable t) {
                    Log.e("fail", t.toString());
                }

                @Override
                @SuppressLint("UseCompatLoadingForDrawables")
                public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                    try {
                        ActionResponse loginResp = response.body();
                        if (loginResp.getStatus().equals("1")) {
                            if (loginResp.getSuccess().equals("1")) {
                                // Example: a count of "99" becomes 100 and is shown through
                                // session.formatCount. A count that is not a number throws here,
                                // and the catch only logs it.
                                int i = Integer.parseInt(status.getViewCount()) + 1;
                                status.setViewCount(String.valueOf(i));
                                viewCounts.setText(session.formatCount(Double.valueOf(Double.parseDouble(String.valueOf(i)))));
                                postId.equals(status.getId());
                            } else {
                                session.showMessage(loginResp.getMsg());
                            }
                        } else if (loginResp.getStatus().equals("2")) {
                            session.logout(loginResp.getMessage());
                        } else {
                            session.showMessage(loginResp.getMessage());
                        }
                    } catch (Exception ex) {
                        Log.d("exception_error", ex.toString());
                    }
                }
            });
        }
    }

    @Override
    public void onFollowToggle(Status status, TextView textView) {
        // Guests go to the login screen, and owners get a message instead of following themselves.
        if (session.isLoggedIn()) {
            String userId = session.getUserId();
            if (userId.equals(status.getUserId())) {
                session.showMessage(getResources().getString(R.string.you_have_not_onFollow));
            } else {
                followUser(userId, status.getUserId(), textView);
            }
        } else {
            AdManager.adsTestMode = true;
            startActivity(new Intent(this, Login.class));
        }
    }

    /**
     * Called with the current user first and the status owner second. The owner is sent as user_id
     * and the current user as follower_id.
     */
    private void followUser(String userId, String followerId, final TextView
            textView) {
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", followerId);
        params.addProperty("follower_id", userId);
        params.addProperty("method_name", "user_follow");
        ApiClient.getClient().create(ApiService.class).userFollow(RequestSigner.encode(params.toString())).enqueue(new Callback<FollowResponse>() {
            @Override
            public void onFailure(Call<FollowResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                session.showMessage(getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                try {
                    FollowResponse loginResp = response.body();
                    if (loginResp.getStatus().equals("1")) {
                        if (loginResp.getSuccess().equals("1")) {
                            // A follow status of "1" means the user now follows, so the button
                            // offers unfollow; any other value offers follow.
                            if (loginResp.getFollowStatus().equals("1")) {
                                textView.setText(getResources().getString(R.string.unfollow));
                            } else {
                                textView.setText(getResources().getString(R.string.follow));
                            }
                        }
                        // The server message is shown for every reply with status "1", whether or
                        // not success is "1".
                        session.showMessage(loginResp.getMsg());
                    } else if (loginResp.getStatus().equals("2")) {
                        session.logout(loginResp.getMessage());
                    } else {
                        session.showMessage(loginResp.getMessage());
                    }
                } catch (Exception ex) {
                    Log.d("exception_error", ex.toString());
                    session.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }


    @Override
    public void onComment(final Status status) {
        this.status = status;
        String type = status.getType();
        int hashCode = type.hashCode();
        int c = -1;
        // The case numbers come out as image 0, gif 1 and video 2, each only when both its hash
        // test and its equals call match.
        if (hashCode != 102340) {
            if (hashCode != 100313435) {
                if (hashCode == 112202875 && type.equals("video")) {
                    c = 2;
                }
            } else if (type.equals("image")) {
                c = 0;
            }
        } else if (type.equals("gif")) {
            c = 1;
        }
        if (c == 0) {
            if (status.hasImageDownloadAd()) {
                // A deferred download is resumed by the ad-done listener from onCreate, which
                // calls downloadStatus with the status field set just above.
                session.handleAdAction("download", "");
            } else {
                downloadStatus(status);
            }
        } else if (c == 1) {
            if (status.hasGifDownloadAd()) {
                session.handleAdAction("download", "");
            } else {
                downloadStatus(status);
            }
        } else if (c == 2) {
            if (status.hasVideoDownloadAd()) {
                session.handleAdAction("download", "");
            } else {
                downloadStatus(status);
            }
        }
    }


    @Override
    public void onDownload(Status status) {
        // The url argument is the image url for image and gif, the video url for video, and the
        // quote text for any other type.
        String statusUrl = "";
        String type = status.getType();
        if (type.equals("image") || type.equals("gif")) {
            statusUrl = status.getImageUrl();
        } else if (type.equals("video")) {
            statusUrl = status.getVideoUrl();
        } else {
            statusUrl = status.getQuote();
        }
        // The sheet gets the status id, that url and the type as its arguments.
        StatusOptionsBottomSheet bottomSheetDialog = new StatusOptionsBottomSheet();
        Bundle args = new Bundle();
        args.putString("id", status.getId());
        args.putString("url", statusUrl);
        args.putString("status_type", type);
        bottomSheetDialog.setArguments(args);
        bottomSheetDialog.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
    }

    /**
     * Saves the current status image or gif into the external cache behind a progress dialog, then
     * passes the file to the share helper for the target app. Run it with (status type, app name).
     */
    @SuppressLint("StaticFieldLeak")
    public class MediaDownloadTask extends AsyncTask<String, String, String> {
        /**
         * path holds the status type given as the first argument, and platform holds the app name.
         * file is kept as a field so the cancel button and onPostExecute can reach it.
         */
        private String cacheDir, path, platform;
        private File file;
        private ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(VideosActivity.this);
            this.progressDialog.setIndeterminate(false);
            // Style 1 is the horizontal bar, so the setProgress calls in doInBackground move it
            // across the 0 to 100 range set below.
            this.progressDialog.setProgressStyle(1);
            this.progressDialog.setMessage(VideosActivity.this.getResources().getString(R.string.loading));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMax(100);
            // -2 is the negative button. Cancelling deletes whatever has been written and cancels
            // the task, so AsyncTask skips onPostExecute and nothing is shared.
            this.progressDialog.setButton(-2, VideosActivity.this.getResources().getString(R.string.cancel_dialog), (dialog, id) -> {
                if (file != null) {
                    file.delete();
                }
                dialog.dismiss();
                cancel(true);
            });
            this.progressDialog.show();
        }

        @Override
        protected String doInBackground(String[] strings) {
            try {
                // The url and id come from the status field as it stands when the task runs on the
                // background thread.
                URL url = new URL(VideosActivity.this.status.getImageUrl());
                String status_id = VideosActivity.this.status.getId();
                path = strings[0];
                platform = strings[1];
                cacheDir = getExternalCacheDir().getAbsolutePath();
                // The file name comes from the status id: id 42 gives file42.jpg for an image and
                // file42.gif for any other type. A file that already exists is reused without a
                // new download.
                String file_name = "";
                if (path.equals("image")) {
                    file_name = "file" + status_id + ".jpg";
                } else {
                    file_name = "file" + status_id + ".gif";
                }
                file = new File(cacheDir, file_name);
                if (!file.exists()) {
                    URLConnection connection = url.openConnection();
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    // getContentLength returns -1 when the server sends no length. The bytes are
                    // read from a second stream opened on the same URL.
                    int fileLength = connection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(file);
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count == -1) {
                            break;
                        }
                        total += count;
                        // total is a long, so total * 100 cannot overflow for large files. For
                        // example, 512000 of 2048000 bytes gives 25. A length of 0 makes this
                        // division throw, and the catch then deletes the file.
                        progressDialog.setProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } else {
                    Log.d("File_name", "File_name");
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A partial file is deleted, so it is neither shared nor reused as a finished one.
                if (file != null) {
                    file.delete();
                }
            }
            // The return value is unused. onPostExecute judges success by whether the file exists.
            return null;
        }

        @Override
        public void onPostExecute(String unused) {
            progressDialog.dismiss();
            // Nothing is shared when the download failed.
            if (file == null || !file.exists()) {
                return;
            }
            // These case numbers differ from those in shareStatus and only choose the share helper
            // below. An unknown platform shares nothing.
            int c = -1;
            switch (platform) {
                case "twitter":
                    c = 3;
                    break;
                case "instagram":
                    c = 2;
                    break;
                case "facebook":
                    c = 1;
                    break;
                case "whatsapp":
                    c = 0;
                    break;
                default:
                    break;
            }
            if (c == 0) {
                shareToWhatsapp(file);
            } else if (c == 1) {
                shareToFacebook(file);
            } else if (c == 2) {
                shareToInstagram(file);
            } else if (c == 3) {
                // Twitter is given the path string, while the other helpers take the File.
                shareImageToTwitter(file.toString());
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<String, String, String> {
        /**
         * path holds the target app name passed to execute, not a file path.
         */
        private String cacheDir, path;
        private File file;
        private ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(VideosActivity.this);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setProgressStyle(1);
            this.progressDialog.setMessage(VideosActivity.this.getResources().getString(R.string.loading));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMax(100);
            this.progressDialog.setButton(-2, VideosActivity.this.getResources().getString(R.string.cancel_dialog), (dialog, which) -> {
                if (file != null) {
                    file.delete();
                }
                dialog.dismiss();
                cancel(true);
            });
            this.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL url = new URL(VideosActivity.this.status.getVideoUrl());
                String status_id = VideosActivity.this.status.getId();
                this.path = strings[0];
                this.cacheDir = getExternalCacheDir().getAbsolutePath();
                // The name is fixed per status id, for example file42.mp4, so a cached video is
                // shared again without downloading it.
                String file_name = "file" + status_id + ".mp4";
                this.file = new File(this.cacheDir, file_name);
                if (!this.file.exists()) {
                    URLConnection connection = url.openConnection();
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    int fileLength = connection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(this.file);
                    byte[] data = new byte[1024];
                    long total = 0;
                    while (true) {
                        int count = input.read(data);
                        if (count == -1) {
                            break;
                        }
                        total += (long) count;
                        // The progress works as in MediaDownloadTask. The long total keeps the
                        // multiplication in range, and a zero length throws into the catch below,
                        // which deletes the file.
                        this.progressDialog.setProgress((int) ((total * 100) / ((long) fileLength)));
                        output.write(data, 0, count);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } else {
                    Log.d("File_name", "File_name");
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A partial file is deleted, so it is neither shared nor reused as a finished one.
                if (file != null) {
                    file.delete();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String unused) {
            this.progressDialog.dismiss();
            // Nothing is shared when the download failed.
            if (this.file == null || !this.file.exists()) {
                return;
            }
            // The app name picks the helper. An unknown name matches no case and shares nothing.
            String str = this.path;
            int i = -1;
            switch (str) {
                case "twitter":
                    i = 3;
                    break;
                case "instagram":
                    i = 2;
                    break;
                case "facebook":
                    i = 1;
                    break;
                case "whatsapp":
                    i = 0;
                    break;
                default:
                    break;
            }
            if (i == 0) {
                shareVideoToWhatsapp(this.file.toString());
            } else if (i == 1) {
                shareVideoToFacebook(this.file.toString());
            } else if (i == 2) {
                // Instagram gets the video as a story through its own intent, not through
                // ACTION_SEND.
                shareVideoToInstagramStory(file);
            } else if (i == 3) {
                shareVideoToTwitter(this.file.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ActivityVideosBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        // Continues a deferred download or like action
        AdDoneListener is = action -> {
            // 65535 matches no case, so any action other than "download" or "like" does nothing.
            char c = 65535;
            int hashCode = action.hashCode();
            if (hashCode != 3321751) {
                if (hashCode == 1427818632 && action.equals("download")) {
                    c = 0;
                }
            } else if (action.equals("like")) {
                c = 1;
            }
            if (c == 0) {
                // Both branches resume on the status field, which onComment or onLikeToggle set
                // before the ad started.
                downloadStatus(status);
            } else if (c == 1) {
                likeStatus(status, likeImageView, likeCountView);
            }
        };
        // AdManager is given the listener above, and calls it when an ad for a deferred action is
        // done.
        this.session = new AdManager(this, is);
        Intent pref = getIntent();
        // The extras "passId" and "cat_id" give the post and category whose related statuses are
        // loaded. onLoadMore reuses them for later pages.
        this.postId = pref.getStringExtra("passId");
        pref.getStringExtra("type");
        this.categoryId = pref.getStringExtra("cat_id");

        // The first request uses page 1, the field's starting value.
        this.loadRelatedStatuses(postId, categoryId);
        this.setupViews();
    }
}
