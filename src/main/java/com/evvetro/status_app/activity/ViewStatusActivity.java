/*
 * Shows a list of statuses full screen, one at a time, and lets the user act on the one that is on
 * screen. A status can be a video, image, gif or quote, and the list arrives serialized in the
 * launching intent. Every action reads `statusList.get(position)`, so `position` is the shared
 * cursor; swipes move it through `moveToStatus` and fetch further pages when the end is reached.
 * Each time a status is shown, `loadStatusDetails` asks the server for per-status flags, and
 * `updateActionButtons` then rebinds counters and click handlers. Like, follow, view, download,
 * comment and report calls send signed JSON through `ApiClient`, then post events on the shared
 * bus so other screens can refresh their copies. Sharing first downloads the media into the
 * external cache on a background task, then hands the file to a send intent.
 */
package com.evvetro.status_app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.evvetro.status_app.fragment.FavouriteFragment;
import com.evvetro.status_app.fragment.StatusOptionsBottomSheet;
import com.evvetro.status_app.fragment.VideosActivity;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.CommentEvent;
import com.evvetro.status_app.util.EndlessLinearScrollListener;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.FavouriteEvent;
import com.evvetro.status_app.util.MediaItemModel;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.StatusUpdateEvent;
import com.evvetro.status_app.util.SwipeGestureListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.feed.adapter.CommentAdapter;
import app.status.common.database.DownloadDatabase;
import app.feed.databinding.ActivityViewStatusBinding;
import app.status.common.interfaces.AdDoneListener;
import app.status.common.interfaces.OnFavouriteListener;
import app.feed.item.Comment;
import app.feed.item.StatusItem;
import app.feed.response.ActionResponse;
import app.feed.response.AdConfig;
import app.feed.response.CommentListResponse;
import app.feed.response.CommentResponse;
import app.feed.response.DownloadResponse;
import app.feed.response.FollowResponse;
import app.feed.response.LikeResponse;
import app.feed.response.StatusDetails;
import app.feed.response.StatusListResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;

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

public class ViewStatusActivity extends AppCompatActivity {

    /**
     * `position` is the index into `statusList` that every action and render reads. `page` is the
     * last status-list page fetched: it starts from the intent extra, `loadMoreStatuses` raises it
     * before each request, and a failed request lowers it again.
     */
    private int position = 0, page = 1;
    // the position whose view was counted last, so a resume does not count it again
    private int countedPosition = -1;
    /**
     * Per-status flags from the server: liked, following, and which like or download actions must
     * first pass through an ad. `loadStatusDetails` replaces this on each render, and
     * `updateActionButtons` substitutes an empty object when the reply gave none.
     */
    private StatusDetails statusDetails;
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * `passId` is only forwarded to `VideosActivity`. `methodName` is the list method the caller
     * used: `loadMoreStatuses` sends it again for paging, and `onDestroy` compares it, so the
     * launching intent must carry it.
     */
    private String passId, methodName;
    /**
     * Download database, opened in `onCreate` and closed in `onDestroy`; `downloadStatus` inserts
     * the current status into it before handing it to the download manager.
     */
    private DownloadDatabase statusHelper;
    /**
     * Starts as an empty list in `onCreate` and is then replaced by the intent's serialized list;
     * `loadMoreStatuses` appends later pages to it in place, so earlier indexes stay valid.
     */
    private List<StatusItem> statusList;
    private LinearLayout mainLayout;
    private ActivityViewStatusBinding binding;
    /**
     * Built in `onCreate` with the `AdDoneListener`, so deferred like and download actions come
     * back here. Besides ads, it supplies network and login checks, the profile id, dark mode,
     * count formatting and user messages.
     */
    private AdManager session;
    /**
     * Player of the video on screen, set when the video is prepared and again on each loop
     * restart. The single-tap handler pauses or resumes it, and `stopVideo` releases it and sets
     * it to null.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Hidden by `loadStatusDetails` while details load and faded back in at the end of
     * `updateActionButtons`; a double tap also toggles it.
     */
    private ConstraintLayout controlsLayout;
    private Animation fadeOutAnimation;
    /**
     * Set once a fetched page is empty or repeats the current last status. After that, moving past
     * the last item shows `noMoreStatusView` instead of requesting another page.
     */
    private boolean endReached = false;

    // full screen ads, comments section and report dialog
    StartAppAd startAppAd;
    private RecyclerView commentList;
    private CommentAdapter commentAdapter;
    private List<Comment> comments;
    /**
     * Comment page to request next. `showCommentsDialog` resets it to 1, and the scroll listener
     * raises it just before each further fetch.
     */
    private int commentPage = 1;
    private TextInputEditText commentInput;
    private ProgressBar commentProgress;
    private Dialog reportDialog;
    /**
     * Label text of the checked report option. The radio listener keeps it when the check is
     * cleared, so `sendReport` sets it back to null itself on success.
     */
    private String selectedReportType;
    private TextInputEditText reportInput;
    private InputMethodManager commentInputManager, reportInputManager;
    private ProgressDialog reportProgress;
    private RadioGroup reportOptions;
    private View noCommentsView, noMoreStatusView;
    /**
     * Becomes true when a later comment page comes back empty; the scroll listener then hides the
     * loading row instead of fetching again. It is reset each time the comments dialog opens.
     */
    private Boolean commentsEnded = false;
//====================================================OPTION SHARE TO===========================================================
    private void shareTo(String type) {
        // Routes a share key from the share dialog. With no network, only a message is shown.
        // Quotes go out at once as plain text. Images and gifs are handed to `ImageDownloadTask`,
        // and any other type to `VideoDownloadTask`. Each branch first checks that its target app
        // is installed.
        if (session.isNetworkAvailable()) {

            // The type is read once, but the download tasks read `statusList.get(position)` again
            // when they run; if the user swipes before that, they work on the status that is then
            // current.
            String statusType = statusList.get(position).getStatusType();
            switch (type) {

                case "whatsapp":
                    if (session.isWhatsAppInstalled()) {
                        if (statusType.equals("quote")) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.setPackage("com.whatsapp");
                            intent.putExtra(Intent.EXTRA_TEXT, statusList.get(position).getStatusTitle());
                            startActivity(intent);
                        } else if (statusType.equals("image") || statusType.equals("gif")) {
                            // The status type goes first because the task picks the `.gif` or
                            // `.jpg` cache name from it; the share key goes second and picks the
                            // share method after download.
                            new ImageDownloadTask().execute(statusType, "whatsapp");
                        } else {
                            new VideoDownloadTask().execute("whatsapp");
                        }
                    } else {
                        session.showMessage(getResources().getString(R.string.please_install_whatsapp));
                    }

                    break;
                case "facebook":
                    // Under the "facebook" key a quote goes to the messenger package, so that
                    // install check comes first. Media go to the main app only after its own
                    // install check.
                    if (statusType.equals("quote")) {
                        if (session.isMessengerInstalled()) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.setPackage("com.facebook.orca");
                            intent.putExtra(Intent.EXTRA_TEXT, statusList.get(position).getStatusTitle());
                            startActivity(intent);
                        } else {
                            session.showMessage(getResources().getString(R.string.please_install_fb_messenger));
                        }
                    } else if (session.isFacebookInstalled()) {
                        if (statusType.equals("image") || statusType.equals("gif")) {
                            new ImageDownloadTask().execute(statusType, "facebook");
                        } else {
                            new VideoDownloadTask().execute("facebook");
                        }
                    } else {
                        session.showMessage(getResources().getString(R.string.please_install_facebook));
                    }
                    break;
                case "instagram":
                    if (session.isInstagramInstalled()) {
                        if (statusType.equals("quote")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.setPackage("com.instagram.android");
                                intent.putExtra(Intent.EXTRA_TEXT, statusList.get(position).getStatusTitle());
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (statusType.equals("image") || statusType.equals("gif")) {
                            new ImageDownloadTask().execute(statusType, "instagram");
                        } else {
                            new VideoDownloadTask().execute("instagram");
                        }
                    } else {
                        session.showMessage(getResources().getString(R.string.please_install_instagram));
                    }
                    break;
                case "twitter":
                    if (session.isTwitterInstalled()) {
                        if (statusType.equals("quote")) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.setPackage("com.twitter.android");
                            intent.putExtra(Intent.EXTRA_TEXT, statusList.get(position).getStatusTitle());
                            // Unlike the other quote shares, this one goes through a chooser, so
                            // the user confirms the target even though a package is set.
                            startActivity(Intent.createChooser(intent, "Share to"));
                        } else if (statusType.equals("image") || statusType.equals("gif")) {
                            new ImageDownloadTask().execute(statusType, "twitter");
                        } else {
                            new VideoDownloadTask().execute("twitter");
                        }
                    } else {
                        session.showMessage(getResources().getString(R.string.please_install_twitter));
                    }
                    break;
            }
        } else {
            session.showMessage(getResources().getString(R.string.internet_connection));
        }
    }
    /**
     * Downloads the image or gif of the current status into the external cache, then shares it.
     * `execute` takes two strings: the media type, then the share key. `doInBackground` leaves a
     * complete file or deletes it. `onPostExecute` treats a missing file as failure, and otherwise
     * picks the share method by key.
     */
    @SuppressLint("StaticFieldLeak")
    public class ImageDownloadTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private File cacheFile;
        private String mediaType, shareTarget;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be dismissed by back or by an outside touch; its negative button
            // is the only way out before the download ends.
            progressDialog = new ProgressDialog(ViewStatusActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            // Cancelling deletes the partial cache file so a later share does not reuse a
            // truncated file through the exists check.
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel_dialog), (dialog, which) -> {
                if (cacheFile != null) { // Check if cacheFile is initialized
                    cacheFile.delete();
                }
                dialog.dismiss();
                // With `cancel(true)` the platform calls `onCancelled` instead of `onPostExecute`,
                // so no share intent is started after a cancel.
                cancel(true);
            });
            progressDialog.show();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // The download URL is `getStatusImage`, the full media, while the screen itself
                // shows the thumbnail.
                URL url = new URL(statusList.get(position).getStatusImage());
                String statusId = statusList.get(position).getId();

                mediaType = f_url[0];
                shareTarget = f_url[1];
                String cache = getExternalCacheDir().getAbsolutePath();
                String fileName;

                // Any type other than exactly "image" gets the gif extension. For example, id 57
                // of type "image" caches as `file57.jpg`, and of type "gif" as `file57.gif`.
                if (!mediaType.equals("image")) {
                    fileName = "file" + statusId + ".gif";
                } else {
                    fileName = "file" + statusId + ".jpg";
                }

                cacheFile = new File(cache, fileName);

                // A file already in the cache from an earlier share of the same status is reused,
                // with no download and no progress.
                if (!cacheFile.exists()) {
                    URLConnection connection = url.openConnection();
                    // Asking for identity encoding makes the reported content length describe the
                    // raw bytes that the loop below counts.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    int lengthOfFile = connection.getContentLength();

                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(cacheFile);

                    byte[] data = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The percentage uses long arithmetic, so `total * 100` does not overflow
                        // on large files. For example, 512000 of 1024000 bytes sets progress 50.
                        progressDialog.setProgress((int) ((total * 100) / lengthOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                } else {
                    Log.d("File_name", "File_name");
                }
            } catch (Exception e) {
                // On any failure the partial file is removed, so `onPostExecute` finds no file and
                // shows the retry message, and the exists check cannot later reuse it.
                if (cacheFile != null) cacheFile.delete();
                Log.e("Error: ", e.getMessage());
            }

            // The result is unused; success is signalled only by whether the cache file exists.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressDialog.dismiss();
            if (cacheFile == null || !cacheFile.exists()) {
                session.showMessage(getResources().getString(R.string.failed_try_again));
                return;
            }

            // The "twitter" branch passes a path string and the rest pass the `File`; each method
            // builds a file Uri from it.
            switch (shareTarget) {

                case "whatsapp":
                    shareImageWhatsApp(cacheFile);

                    break;
                case "facebook":
                    shareImageFacebook(cacheFile);

                    break;
                case "instagram":
                    shareImageInstagram(cacheFile);

                    break;
                case "twitter":
                    shareImageTwitter(cacheFile.toString());

                    break;
            }
        }
    }

    /**
     * Same flow as `ImageDownloadTask`, but for the current status's video URL, cached as
     * `file<id>.mp4`. Its single parameter is the share key. The "instagram" key goes to the story
     * intent rather than a plain send.
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private File videoFile;
        private String cacheDir, shareTarget;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ViewStatusActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel_dialog), (dialog, which) -> {
                if (videoFile != null) { // Check if videoFile is initialized
                    videoFile.delete();
                }
                dialog.dismiss();
                cancel(true);
            });
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // The video URL is read when the background work starts, from whatever status is
                // current then.
                URL url = new URL(statusList.get(position).getVideoUrl());
                String statusId = statusList.get(position).getId();

                shareTarget = f_url[0];
                cacheDir = getExternalCacheDir().getAbsolutePath();
                // For example, id 57 caches as `file57.mp4`, and a later share of the same id
                // reuses that file.
                String fileName = "file" + statusId + ".mp4";

                videoFile = new File(cacheDir, fileName);

                if (!videoFile.exists()) {
                    URLConnection connection = url.openConnection();
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();
                    int lengthOfFile = connection.getContentLength();

                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(videoFile);

                    byte[] data = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        progressDialog.setProgress((int) ((total * 100) / lengthOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                } else {
                    Log.d("File_name", "File_name");
                }
            } catch (Exception e) {
                // Deleting here makes a failed or interrupted download look like no file, which
                // `onPostExecute` reports as failure.
                if (videoFile != null) videoFile.delete();
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressDialog.dismiss();
            if (videoFile == null || !videoFile.exists()) {
                session.showMessage(getResources().getString(R.string.failed_try_again));
                return;
            }

            // The "whatsapp" key uses `shareLinkWhatsApp`, which sends the video with a wildcard
            // type and no chooser.
            switch (shareTarget) {

                case "whatsapp":
                    shareLinkWhatsApp(videoFile.toString());

                    break;
                case "facebook":
                    shareVideoFacebook(videoFile.toString());

                    break;
                case "instagram":
                    shareVideoInstagramStory(videoFile);

                    break;
                case "twitter":
                    shareVideoTwitter(videoFile.toString());

                    break;
            }
        }
    }

    private void shareImageWhatsApp(File cacheFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (statusList.get(position).getStatusType().equals("gif")) {
            shareIntent.setType("image/gif");
        } else {
            shareIntent.setType("image/*");
        }

        shareIntent.setPackage("com.whatsapp");

        Uri uri = Uri.fromFile(cacheFile);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
    }

    /**
     * Same as the image share above, without the extra text, for the package used by the
     * "facebook" key.
     */
    private void shareImageFacebook(File cacheFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (statusList.get(position).getStatusType().equals("gif")) {
            shareIntent.setType("image/gif");
        } else {
            shareIntent.setType("image/*");
        }
        shareIntent.setPackage("com.facebook.katana");
        Uri uri = Uri.fromFile(cacheFile);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));

    }

    private void shareVideoFacebook(String fileName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("video/*");
        shareIntent.setPackage("com.facebook.katana");
        Uri uri = Uri.fromFile(new File(fileName));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));

    }

    /**
     * Failures while starting the intent are caught and shown as a toast with the exception text
     * instead of ending the activity.
     */
    private void shareImageInstagram(File cacheFile) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (statusList.get(position).getStatusType().equals("gif")) {
                shareIntent.setType("image/gif");
            } else {
                shareIntent.setType("image/*");
            }
            shareIntent.setPackage("com.instagram.android");
            Uri uri = Uri.fromFile(cacheFile);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the story action with the video as data. The intent starts only when an activity
     * resolves it, so with no handler nothing happens and no message is shown.
     */
    private void shareVideoInstagramStory(File cacheFile) {
        try {
            Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
            intent.setDataAndType(Uri.fromFile(cacheFile), "video/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("content_url", "");
            if (getPackageManager().resolveActivity(intent, 0) != null) {
                startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImageTwitter(String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage("com.twitter.android");
        Uri uri = Uri.fromFile(new File(fileName));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
    }

    private void shareVideoTwitter(String fileName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage("com.twitter.android");
        Uri uri = Uri.fromFile(new File(fileName));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
    }

    /**
     * Sends the cached video with a wildcard type straight to the package, without a chooser, and
     * adds the store link as text.
     */
    private void shareLinkWhatsApp(String fileName) {
        // The value is a plain file path, so it is made a file Uri.
        Uri uri = Uri.fromFile(new File(fileName));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");
        share.setPackage("com.whatsapp");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
        startActivity(share);
    }

    /**
     * Builds a new dialog on each call. Each button passes its key to `shareTo`, and the dialog
     * stays open after a click, so the user can share to several targets in turn.
     */
    private void showShareDialog() {
        Dialog shareDialog = new Dialog(this, R.style.DialogSlideAnim);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setCancelable(true);
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareDialog.setContentView(R.layout.dialog_share_willdev);
        shareDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        shareDialog.getWindow().setGravity(Gravity.CENTER);

        // Get references to ImageButtons
        ImageButton btnWhatsApp = shareDialog.findViewById(R.id.btnWhatsApp);
        ImageButton btnFaceBook = shareDialog.findViewById(R.id.btnFaceBook);
        ImageButton btnInstagram = shareDialog.findViewById(R.id.btnInstagram);
        ImageButton btnTwitter = shareDialog.findViewById(R.id.btnTwitter);

        // Set click listeners for each ImageButton
        btnWhatsApp.setOnClickListener(view -> {
            shareTo("whatsapp");
        });

        btnFaceBook.setOnClickListener(view -> {
            shareTo("facebook");
        });

        btnInstagram.setOnClickListener(view -> {
            shareTo("instagram");
        });

        btnTwitter.setOnClickListener(view -> {
            shareTo("twitter");
        });

        shareDialog.show();
    }

    /**
     * Toggles the like on the current status. The request body starts as the Gson tree of a new
     * `RequestSigner`, gets the action fields and is then encoded. A reply with status "1" and
     * success "1" carries the new state: like status "1" means now liked. Status "2" logs the user
     * out.
     */
    private void likeStatus() {
        Gson jsonBuilder = new Gson();
        JsonObject params = (JsonObject) jsonBuilder.toJsonTree(new RequestSigner(this));
        params.addProperty("method_name", "user_status_like");
        params.addProperty("user_id", session.getProfileId());
        params.addProperty("post_id", statusList.get(position).getId());
        params.addProperty("type", statusList.get(position).getStatusType());

        ApiClient
                .getClient()
                .create(ApiService.class)
                .likeStatus(RequestSigner.encode(params.toString()))
                .enqueue(new Callback<LikeResponse>() {

                    @SuppressLint("UseCompatLoadingForDrawables")
                    @Override
                    public void onResponse(Call<LikeResponse> call, Response<LikeResponse> res) {
                        try {
                            LikeResponse likeResponse = res.body();

                            // The same status/success nesting is used by every request in this
                            // activity: "1" is accepted, "2" ends the session, and anything else
                            // shows the server's error text.
                            if (likeResponse.getStatus().equals("1")) {
                                if (likeResponse.getSuccess().equals("1")) {
                                    // Both branches store the server's total and flag, so the
                                    // screen follows the reply and not a local toggle. The pop
                                    // animation plays only when the status becomes liked.
                                    if (likeResponse.getLikeStatus().equals("1")) {
                                        statusList.get(position).setTotalLikes(likeResponse.getTotalLikes());
                                        statusDetails.setLiked(true);

                                        // The stored total must parse as a number; otherwise the
                                        // catch below shows the generic failure.
                                        binding.textViewLikes.setText(session.formatCount(Double.parseDouble(statusList.get(position).getTotalLikes())));

                                        binding.imageViewLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_red));
                                        Animation anim = AnimationUtils.loadAnimation(ViewStatusActivity.this, R.anim.pop_in);
                                        binding.imageViewLike.startAnimation(anim);
                                    } else {
                                        statusList.get(position).setTotalLikes(likeResponse.getTotalLikes());
                                        statusDetails.setLiked(false);

                                        binding.textViewLikes.setText(session.formatCount(Double.parseDouble(statusList.get(position).getTotalLikes())));

                                        binding.imageViewLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_heart_gray));
                                    }
                                    Toast.makeText(ViewStatusActivity.this, likeResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                    // The lists showing this status take its new like count and flag.
                                    EventBusHolder.getEventBus().post(new StatusUpdateEvent("like", statusList.get(position).getId(), statusList.get(position).getStatusType(),
                                            likeResponse.getTotalLikes(), String.valueOf(likeResponse.getLikeStatus().equals("1")), statusList.get(position).getTotalViews()));
                                } else {
                                    session.showMessage(likeResponse.getMessage());
                                }
                            } else if (likeResponse.getStatus().equals("2")) {
                                session.logout(likeResponse.getErrorMessage());
                            } else {
                                session.showMessage(likeResponse.getErrorMessage());
                            }
                        } catch (Exception e) {
                            Log.d("exception_error", "likeStatus " + e.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }

                    }

                    @Override
                    public void onFailure(Call<LikeResponse> call, Throwable error) {
                        Log.e("fail", error.toString());
                        session.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                });
    }

    /**
     * Checks the report before sending it. The keyboard is hidden and focus cleared first, then
     * the message is checked before the option, so a report missing both only flags the text
     * field.
     */
    private void submitReport(String postId, String type) {

        reportInput.setError(null);
        String message = reportInput.getText().toString();
        reportInput.clearFocus();
        reportInputManager.hideSoftInputFromWindow(reportInput.getWindowToken(), 0);

        // A blank message puts the error on the field and refocuses it; no request is made.
        if (message == null || message.equals("") || message.isEmpty()) {
            reportInput.requestFocus();
            reportInput.setError(getResources().getString(R.string.please_enter_message));

        } else if (selectedReportType == null || selectedReportType.equals("") || selectedReportType.isEmpty()) {
            session.showMessage(getResources().getString(R.string.please_select_option));

        } else {
            sendReport(session.getProfileId(), postId, selectedReportType, type, message);
        }
    }

    /**
     * Sends the report with a non-cancelable progress dialog. On success the form is reset and the
     * report dialog closed, so a new report starts empty. The progress dialog is dismissed after
     * every response outcome, including a thrown exception.
     */
    private void sendReport(final String userId, final String postId, String selectedReportType, final String type, String message) {
        reportProgress.show();
        reportProgress.setMessage(getResources().getString(R.string.loading));
        reportProgress.setCancelable(false);

        Gson jsonBuilder = new Gson();
        JsonObject params = (JsonObject) jsonBuilder.toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", userId);
        params.addProperty("post_id", postId);
        params.addProperty("type", type);
        params.addProperty("report_type", selectedReportType);
        params.addProperty("report_text", message);
        params.addProperty("method_name", "status_report");

        ApiClient
                .getClient()
                .create(ApiService.class)
                .reportStatus(RequestSigner.encode(params.toString()))
                .enqueue(new Callback<ActionResponse>() {
                    @Override
                    public void onFailure(Call<ActionResponse> call, Throwable error) {
                        Log.e("fail", error.toString());
                        reportProgress.dismiss();
                        session.showMessage(getResources().getString(R.string.failed_try_again));
                    }

                    @Override
                    public void onResponse(Call<ActionResponse> call, Response<ActionResponse> res) {
                        try {
                            ActionResponse actionResponse = res.body();

                            if (actionResponse.getStatus().equals("1")) {
                                if (actionResponse.getSuccess().equals("1")) {

                                    reportInput.setText("");
                                    reportOptions.clearCheck();
                                    // The parameter of the same name shadows the field, so the
                                    // field is cleared through the outer instance.
                                    ViewStatusActivity.this.selectedReportType = null;
                                    reportDialog.dismiss();

                                    Toast.makeText(ViewStatusActivity.this, actionResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    session.showMessage(actionResponse.getMessage());
                                }
                            } else if (actionResponse.getStatus().equals("2")) {
                                session.logout(actionResponse.getErrorMessage());
                            } else {
                                session.showMessage(actionResponse.getErrorMessage());
                            }
                        } catch (Exception e) {
                            Log.d("exception_error", e.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                        // Placed after the try block, so the progress dialog goes away whether the
                        // reply was handled or threw.
                        reportProgress.dismiss();
                    }
                });
    }




    /**
     * Logged-in users only. Each call builds a new dialog and rebinds `reportOptions` and
     * `reportInput` to its views, which `submitReport` and `sendReport` read later.
     */
    private void showReportDialog() {
        if (session.isLoggedIn()) {
            reportDialog = new Dialog(this);
            reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reportDialog.setContentView(R.layout.bottom_sheet_report_willdev);
            reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (session.isRtl()) {
                reportDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            reportDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            reportOptions = reportDialog.findViewById(R.id.radioGroup_report_bottomSheet);
            reportInput = reportDialog.findViewById(R.id.editText_report_bottomSheet);
            MaterialButton sendReport = reportDialog.findViewById(R.id.button_send_report_bottomSheet);

            reportOptions.clearCheck();
            // `clearCheck` fires this listener with -1, and the guard then keeps the previous
            // selection.
            reportOptions.setOnCheckedChangeListener((group, checkedId) -> {
                MaterialRadioButton radioButton = group.findViewById(checkedId);
                if (radioButton != null && checkedId > -1) {
                    selectedReportType = radioButton.getText().toString();
                }
            });

            // The id and type are read at click time, so they belong to whatever status is on
            // screen when Send is pressed.
            sendReport.setOnClickListener(v -> submitReport(
                    statusList.get(position).getId(),
                    statusList.get(position).getStatusType()));

            reportDialog.show();
        } else {
            session.showMessage(getResources().getString(R.string.you_have_not_login));
        }
    }

    /**
     * Shows the video views and a black cover with a spinner until the player is prepared.
     * Preparation hides both, counts the view and starts playback. Completion restarts it, which
     * loops the video. A playback error or a missing URL shows a toast and closes the activity.
     */
    void showVideoStatus() {
        binding.imageViewStatus.setVisibility(View.GONE);
        binding.textViewQuote.setVisibility(View.GONE);
        binding.imageViewDownload.setVisibility(View.VISIBLE);
        binding.textViewTitle.setVisibility(View.VISIBLE);
        binding.videoView.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.VISIBLE);

        binding.videoCover.setVisibility(View.VISIBLE);
        binding.videoCover.setBackgroundColor(getResources().getColor(R.color.black));
        binding.textViewTitle.setText(statusList.get(position).getStatusTitle());

        // `getTotalDownloads` must be a numeric string; `zeroIfEmpty` only guards the formatted
        // output, not the input.
        binding.textViewDownloads.setText(zeroIfEmpty(session.formatCount(Double.parseDouble(statusList.get(position).getTotalDownloads()))));

        if (statusList.get(position).getVideoUrl() != null) {
            binding.videoView.setVideoPath(statusList.get(position).getVideoUrl());
            // Counting here, not when the view opens, means a video is counted only once playback
            // can start.
            binding.videoView.setOnPreparedListener(mp -> {
                binding.progressBar.setVisibility(View.GONE);
                binding.videoCover.setVisibility(View.GONE);
                countView();

                mp.start();
                // Kept so the tap handler and `stopVideo` can reach the player; the same object is
                // stored again on each loop.
                mediaPlayer = mp;
            });
            binding.videoView.setOnErrorListener((mp, what, extra) -> {
                Toast.makeText(ViewStatusActivity.this, this.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                finish();
                return true;
            });
            binding.videoView.setOnCompletionListener(mp -> {
                mp.start();
                mediaPlayer = mp;
                binding.videoCover.setVisibility(View.GONE);
            });
        } else {
            Toast.makeText(ViewStatusActivity.this, this.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Shows the thumbnail. Gif statuses are loaded through Glide's gif decoder so they animate,
     * and other types load as still images. Unlike video, the view is counted at once, without
     * waiting for the image to load.
     */
    private void showImageStatus() {
        mainLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        binding.progressBar.setVisibility(View.GONE);

        binding.textViewQuote.setVisibility(View.GONE);
        binding.videoView.setVisibility(View.GONE);
        binding.videoCover.setVisibility(View.GONE);
        binding.imageViewStatus.setVisibility(View.VISIBLE);
        binding.imageViewDownload.setVisibility(View.VISIBLE);

        binding.textViewTitle.setVisibility(View.VISIBLE);
        binding.textViewTitle.setText(statusList.get(position).getStatusTitle());
        binding.textViewDownloads.setText(zeroIfEmpty(session.formatCount(Double.parseDouble(statusList.get(position).getTotalDownloads()))));

        if (statusList.get(position).getStatusType().equals("gif")) {
            com.bumptech.glide.RequestBuilder<GifDrawable> thumbnailRequest = com.bumptech.glide.Glide.with(this).asGif();
            thumbnailRequest.load(statusList.get(position).getStatusThumbnail());
            thumbnailRequest
                    .placeholder(R.drawable.placeholder)
                    .into(binding.imageViewStatus);
        } else {
            com.bumptech.glide.Glide.with(this)
                    .load(statusList.get(position).getStatusThumbnail())
                    .placeholder(R.drawable.placeholder)
                    .into(binding.imageViewStatus);
        }
        countView();
    }

    /**
     * Renders a quote as styled text. The title stays invisible, not gone, so it still takes
     * space, and the download button is hidden, which leaves quotes without a download path.
     */
    private void showQuoteStatus() {
        binding.textViewTitle.setVisibility(View.INVISIBLE);
        binding.videoView.setVisibility(View.GONE);
        binding.imageViewStatus.setVisibility(View.GONE);
        binding.imageViewDownload.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);

        binding.videoCover.setVisibility(View.GONE);
        // `Color.parseColor` needs a color string such as `#RRGGBB`; any other value throws and
        // ends the render.
        binding.textViewQuote.setBackgroundColor(Color.parseColor(statusList.get(position).getQuoteBackground()));
        // The font must exist under `text_font/` in the app's assets, or `createFromAsset` throws.
        Typeface typeface = Typeface.createFromAsset(binding.textViewQuote.getRootView().getResources().getAssets(), "text_font/" + statusList.get(position).getQuoteFont());
        binding.textViewQuote.setTypeface(typeface);
        binding.textViewQuote.setText(statusList.get(position).getStatusTitle());
        binding.textViewQuote.setVisibility(View.VISIBLE);
        countView();
    }

    /**
     * Reports one view of the current status for a logged-in user. The counted-position guard
     * stops a repeat for the same index, such as `onResume` rendering the same status again. On
     * success the local count rises by one and a "view" event is posted.
     */
    private void countView() {
        if (session.isLoggedIn()) {
            if (position == countedPosition) return;
            countedPosition = position;
            // The index is captured because `position` can change before the reply arrives; the
            // update must go to the status that was viewed.
            final int viewedPosition = position;
            Gson jsonBuilder = new Gson();
            JsonObject params = (JsonObject) jsonBuilder.toJsonTree(new RequestSigner(this));
            params.addProperty("post_id", statusList.get(position).getId());
            params.addProperty("user_id", session.getProfileId());
            params.addProperty("owner_id", statusList.get(position).getUserId());
            params.addProperty("type", statusList.get(position).getStatusType());
            params.addProperty("method_name", "single_status_view_count");

            ApiClient
                    .getClient()
                    .create(ApiService.class)
                    .countView(RequestSigner.encode(params.toString()))
                    .enqueue(new Callback<ActionResponse>() {
                        @SuppressLint("UseCompatLoadingForDrawables")
                        @Override
                        public void onResponse(Call<ActionResponse> call, Response<ActionResponse> res) {
                            try {
                                ActionResponse viewResponse = res.body();

                                if (viewResponse.getStatus().equals("1")) {
                                    if (viewResponse.getSuccess().equals("1")) {

                                        // After a confirmed view, the local counter is raised by
                                        // one instead of being reloaded. For example, "41" becomes
                                        // 42. Integer.parseInt throws if the stored value is not
                                        // an integer, and the catch below then shows a failure
                                        // message. The status counted is the one viewed, and the
                                        // screen shows it only while that status is still on it.
                                        int viewCount = Integer.parseInt(statusList.get(viewedPosition).getTotalViews()) + 1;
                                        statusList.get(viewedPosition).setTotalViews(String.valueOf((viewCount)));

                                        if (viewedPosition == position) {
                                            binding.textViewViews.setText(session.formatCount(Double.parseDouble(String.valueOf(viewCount))));
                                        }
                                        // Other screens receive the new view count together with
                                        // the status's current likes and liked flag, so their
                                        // copies stay whole.
                                        EventBusHolder.getEventBus().post(new StatusUpdateEvent("view", statusList.get(viewedPosition).getId(), statusList.get(viewedPosition).getStatusType(),
                                                statusList.get(viewedPosition).getTotalLikes(), statusList.get(viewedPosition).getAlreadyLiked(), String.valueOf(viewCount)));

                                    } else {
                                        session.showMessage(viewResponse.getMessage());
                                    }
                                } else if (viewResponse.getStatus().equals("2")) {
                                    session.logout(viewResponse.getErrorMessage());
                                } else {
                                    session.showMessage(viewResponse.getErrorMessage());
                                }

                            } catch (Exception e) {
                                Log.d("exception_error", "statusView " + e.toString());
                                session.showMessage(getResources().getString(R.string.failed_try_again));
                            }
                        }

                        @Override
                        public void onFailure(Call<ActionResponse> call, Throwable error) {
                            Log.e("fail", error.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    });
        }
    }

    // refreshes the controls for the status at the current position
    private void updateActionButtons() {
        // `loadStatusDetails` can leave this null after an unsuccessful reply, and the flag
        // getters below need an object.
        if (statusDetails == null) statusDetails = new StatusDetails();
        if (session.isLoggedIn()) {
            // bookmark button
            if (statusList.get(position).getIsFavourite() != null && statusList.get(position).getIsFavourite().equals("true")) {
                binding.imageViewFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fav_hov));
            } else {
                if (session.isDarkMode()) {
                    binding.imageViewFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fav_white_ic));
                } else {
                    binding.imageViewFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fav));
                }
            }
            // like button
            if (statusDetails.isLiked()) {
                binding.imageViewLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_heart_red));
            } else {
                binding.imageViewLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_heart_gray));
            }

            // follow button
            if (statusDetails.isFollowing() || statusList.get(position).getUserId().equals(session.getProfileId())) {
                binding.textViewFollow.setText(binding.textViewFollow.getRootView().getResources().getString(R.string.unfollow));
                binding.layoutFollow.setVisibility(View.GONE);
            } else {
                binding.textViewFollow.setText(binding.textViewFollow.getRootView().getResources().getString(R.string.follow));
                binding.layoutFollow.setVisibility(View.VISIBLE);
            }

        } else {
            // Logged-out users see neutral icons only; the like icon also follows dark mode here,
            // unlike the logged-in branch.
            binding.textViewFollow.setText(binding.textViewFollow.getRootView().getResources().getString(R.string.follow));

            if (session.isDarkMode()) {
                binding.imageViewFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fav_white_ic));
                binding.imageViewLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.like_white));
            } else {
                binding.imageViewFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fav));
                binding.imageViewLike.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_heart_gray));
            }
        }

        // click listeners
        binding.layoutFollow.setOnClickListener(v -> {
            // Following yourself is refused with a message. A logged-out tap sets
            // `AdManager.adsTestMode` and opens the login screen; the like, favourite and comment
            // handlers do the same.
            if (session.isLoggedIn()) {
                String userId = session.getProfileId();
                if (userId.equals(statusList.get(position).getUserId())) {
                    session.showMessage(getResources().getString(R.string.you_have_not_onFollow));
                } else {
                    followUser(userId, statusList.get(position).getUserId());
                }
            } else {
                AdManager.adsTestMode = true;
                startActivity(new Intent(ViewStatusActivity.this, Login.class));
            }
        });

        // uploader image view
        com.bumptech.glide.Glide.with(this)
                .load(statusList.get(position).getUserImage())
                .placeholder(R.drawable.ic_user_avatar)
                .into(binding.imageViewUser);

        String followerUserName = statusList.get(position).getUserName();
        binding.textViewUserName.setText(followerUserName);
        // Closes this viewer before opening the category list, so back from there does not return
        // here.
        binding.layoutCategory.setOnClickListener(v -> {
            finish();
            Intent intent = new Intent(ViewStatusActivity.this, VideosActivity.class);
            intent.putExtra("id", statusList.get(position).getId());
            intent.putExtra("cat_id", statusList.get(position).getCategoryId());
            intent.putExtra("passId", passId);
            intent.putExtra("type", statusList.get(position).getStatusType());
            startActivity(intent);
        });
        // The name and the avatar open the same profile screen for the uploader.
        binding.textViewUserName.setOnClickListener(v -> {
            Intent intent = new Intent(ViewStatusActivity.this, ProfileActivity.class);
            intent.putExtra("type", "other_user");
            intent.putExtra("id", statusList.get(position).getUserId());
            startActivity(intent);
        });

        binding.imageViewUser.setOnClickListener(v -> {
            Intent intent = new Intent(ViewStatusActivity.this, ProfileActivity.class);
            intent.putExtra("type", "other_user");
            intent.putExtra("id", statusList.get(position).getUserId());
            startActivity(intent);
        });

        // counters
        binding.textViewViews.setText(zeroIfEmpty(session.formatCount(Double.parseDouble(statusList.get(position).getTotalViews()))));
        // Each counter must be a numeric string. For example, "1500" is parsed to 1500.0 and
        // formatted by the session; an empty formatted result is shown as "0".
        binding.textViewLikes.setText(zeroIfEmpty(session.formatCount(Double.parseDouble(statusList.get(position).getTotalLikes()))));
        binding.textViewComments.setText(zeroIfEmpty(session.formatCount(Double.parseDouble(statusList.get(position).getTotalComments()))));

        // Own statuses cannot be liked. Otherwise the details flag for the status type decides
        // whether the like goes through the ad flow or straight to `likeStatus`.
        binding.imageViewLike.setOnClickListener(v -> { // like button click

            if (session.isLoggedIn()) {
                if (!statusList.get(position).getUserId().equals(session.getProfileId())) { // own status can't be liked

                    switch(statusList.get(position).getStatusType()) {
                        default: // video and any other type
                            if (statusDetails.isVideoLikeAd()) {
                                // For example, with a reward count of 2 and an interval of 3, this
                                // action reaches the interval, so the video is stopped and
                                // released first. `stopVideo` acts only while it is playing.
                                if (AdState.rewardActionCount + 1 == AdState.rewardActionInterval) {
                                    stopVideo();
                                }
                                // The ad flow runs the like later through the AdDoneListener built
                                // in onCreate, once it allows the action.
                                session.handleAdAction("like", "");
                            } else {
                                likeStatus();
                            }
                            break;
                        case "gif":
                            if (statusDetails.isGifLikeAd()) {
                                session.handleAdAction("like", "");
                            } else {
                                likeStatus();
                            }
                            break;
                        case "quote":
                            if (statusDetails.isQuoteLikeAd()) {
                                session.handleAdAction("like", "");
                            } else {
                                likeStatus();
                            }
                            break;
                        case "image":
                            if (statusDetails.isImageLikeAd()) {
                                session.handleAdAction("like", "");
                            } else {
                                likeStatus();
                            }
                            break;
                    }
                } else {
                    session.showMessage(getResources().getString(R.string.you_have_not_like_video));
                }
            } else {
                AdManager.adsTestMode = true;
                startActivity(new Intent(ViewStatusActivity.this, Login.class));
            }
        });

        binding.imageViewFavourite.setOnClickListener(v -> { // bookmark button click
            if (session.isLoggedIn()) {

                // An empty result leaves the icon as it is, but the event is still posted so other
                // lists can react.
                OnFavouriteListener listener = (isFavourite, message) -> {

                    if (!isFavourite.equals("")) {
                        if (isFavourite.equals("true")) {
                            binding.imageViewFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fav_hov));
                        } else {
                            if (session.isDarkMode()) {
                                binding.imageViewFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.fav_white_ic));
                            } else {
                                binding.imageViewFavourite.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_fav));
                            }
                        }
                    }

                    // The event carries the status layout as well as id and type.
                    FavouriteEvent favouriteEvent = new FavouriteEvent(
                            statusList.get(position).getId(),
                            statusList.get(position).getStatusLayout(),
                            isFavourite,
                            statusList.get(position).getStatusType());

                    EventBusHolder.getEventBus().post(favouriteEvent);
                };

                // The session performs the favourite request and calls the listener with the new
                // state string and a message.
                session.markFavourite(
                        statusList.get(position).getId(),
                        session.getProfileId(),
                        statusList.get(position).getStatusType(),
                        listener);
            } else {
                AdManager.adsTestMode = true;
                startActivity(new Intent(ViewStatusActivity.this, Login.class));
            }
        });

        // download button click
        binding.imageViewDownload.setOnClickListener(v -> {

            // There is no quote case, so a quote tap does nothing; the download button is also
            // hidden for quotes. Video, gif and image each check their own ad flag.
            String statusType = statusList.get(position).getStatusType();

            switch (statusType) {
                case "video":
                    if (statusDetails.isVideoDownloadAd()) {
                        if (AdState.rewardActionCount + 1 == AdState.rewardActionInterval) {
                            stopVideo();
                        }
                        session.handleAdAction("download", "");
                    } else {
                        downloadStatus();
                    }
                    break;
                case "gif":
                    if (statusDetails.isGifDownloadAd()) {
                        session.handleAdAction("download", "");
                    } else {
                        downloadStatus();
                    }
                    break;
                case "image":
                    if (statusDetails.isImageDownloadAd()) {
                        session.handleAdAction("download", "");
                    } else {
                        downloadStatus();
                    }
                    break;
            }
        });

// comment button click
        binding.imageViewComment.setOnClickListener(v -> {
            showCommentsDialog();
        });

// more button click
        binding.imageViewMore.setOnClickListener(v -> {

            // The bottom sheet gets the full image URL for images and gifs, the video URL for
            // videos, and the quote text for anything else.
            String url;

            if (statusList.get(position).getStatusType().equals("image") || statusList.get(position).getStatusType().equals("gif")) {
                url = statusList.get(position).getStatusImage();
            } else if (statusList.get(position).getStatusType().equals("video")) {
                url = statusList.get(position).getVideoUrl();
            } else {
                url = statusList.get(position).getStatusTitle();
            }
            // The bottom sheet receives only the id, this value and the type, packed in a bundle.
            StatusOptionsBottomSheet bottomSheetDialogFragment = new StatusOptionsBottomSheet();
            Bundle bundle = new Bundle();
            bundle.putString("id", statusList.get(position).getId());
            bundle.putString("url", url);
            bundle.putString("status_type", statusList.get(position).getStatusType());
            bottomSheetDialogFragment.setArguments(bundle);
            bottomSheetDialogFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
        });

        // The controls fade in only after all counters and handlers are bound.
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        controlsLayout.startAnimation(fadeIn);
        controlsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the flags for the current status. The controls stay hidden until the reply or
     * failure, and both paths call `updateActionButtons`, so the controls come back either way.
     */
    private void loadStatusDetails() {
        controlsLayout.setVisibility(View.GONE);
        Gson jsonBuilder = new Gson();
        JsonObject params = (JsonObject) jsonBuilder.toJsonTree(new RequestSigner(this));

        Log.v("CHECKAPI", statusList.get(position).getId() + ", " + session.getProfileId() + ", " + statusList.get(position).getStatusType());

        params.addProperty("method_name", "other_data");
        params.addProperty("id", statusList.get(position).getId());
        params.addProperty("user_id", session.getProfileId());
        params.addProperty("type", statusList.get(position).getStatusType());
        params.addProperty("creator_id", statusList.get(position).getUserId());

        ApiClient
                .getClient()
                .create(ApiService.class)
                .getStatusDetails(RequestSigner.encode(params.toString()))
                .enqueue(new Callback<StatusDetails>() {
                    @SuppressLint("UseCompatLoadingForDrawables")
                    @Override
                    public void onResponse(Call<StatusDetails> call, Response<StatusDetails> res) {
                        try {
                            // An unsuccessful HTTP reply gives a null body here;
                            // `updateActionButtons` then substitutes an empty `StatusDetails`.
                            statusDetails = res.body();
                        } catch (Exception e) {
                            Log.d("exception_error", "detail " + e.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                        updateActionButtons();
                    }

                    @Override
                    public void onFailure(Call<StatusDetails> call, Throwable error) {
                        Log.e("fail", error.toString());
                        // Buttons are still bound on failure, using whatever flags are held, so
                        // the user is not left without controls.
                        updateActionButtons();
                        session.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                });
    }

    /**
     * `followerId` is the signed-in user and `userId` is the uploader; the request sends them as
     * "follower_id" and "user_id".
     */
    private void followUser(final String followerId, final String userId) {
        Gson jsonBuilder = new Gson();
        JsonObject params = (JsonObject) jsonBuilder.toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", userId);
        params.addProperty("follower_id", followerId);
        params.addProperty("method_name", "user_follow");

        ApiClient
                .getClient()
                .create(ApiService.class)
                .followUser(RequestSigner.encode(params.toString()))
                .enqueue(new Callback<FollowResponse>() {
                    @Override
                    public void onResponse(Call<FollowResponse> call, Response<FollowResponse> res) {
                        try {
                            FollowResponse followResponse = res.body();

                            if (followResponse.getStatus().equals("1")) {

                                if (followResponse.getSuccess().equals("1")) {
                                    // Follow status "1" means now following, so the control is
                                    // hidden as in `updateActionButtons`. Any other value shows
                                    // the follow label and leaves its visibility as it was.
                                    if (followResponse.getFollowStatus().equals("1")) {
                                        binding.textViewFollow.setText(getResources().getString(R.string.unfollow));
                                        binding.layoutFollow.setVisibility(View.GONE);
                                        statusDetails.setFollowing(true);

                                    } else {
                                        binding.textViewFollow.setText(getResources().getString(R.string.follow));
                                        statusDetails.setFollowing(false);
                                    }
                                }


                                // Shown for every status "1" reply, whether or not success was
                                // "1".
                                session.showMessage(followResponse.getMessage());

                            } else if (followResponse.getStatus().equals("2")) {
                                session.logout(followResponse.getErrorMessage());
                            } else {
                                session.showMessage(followResponse.getErrorMessage());
                            }
                        } catch (Exception e) {
                            Log.d("exception_error", "follow " + e.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }

                    }

                    @Override
                    public void onFailure(Call<FollowResponse> call, Throwable error) {
                        Log.e("fail", error.toString());
                        session.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                });
    }

    /**
     * Plays a slide-up and fade on the status and the slide overlay. When it ends, the shared
     * swipe count rises; reaching the interstitial interval shows an ad, and otherwise the next
     * status is shown.
     */
    final void slideUpToNext() {
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_to_top);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // `true` makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(slideUp);
        set.addAnimation(fadeOutAnimation);


        mainLayout.startAnimation(set);
        binding.viewSlideUp.startAnimation(slideUp);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AdState.swipeCount++;
                // The check is for equality. For example, with an interval of 5, swipes 1 to 4
                // move at once; the fifth opens the ad, which sets the count to 0 and later calls
                // this method again, counting that move as 1.
                if (AdState.swipeCount == AdState.interstitialInterval) {
                    showInterstitialAd(true);
                } else {
                    moveToStatus(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Mirror of `slideUpToNext`, using the slide-down overlay and moving back, with the same
     * shared swipe count.
     */
    final void slideDownToPrevious() {
        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom);
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(slideDown);
        set.addAnimation(fadeOutAnimation);

        mainLayout.startAnimation(set);
        binding.viewSlideDown.startAnimation(slideDown);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AdState.swipeCount++;
                if (AdState.swipeCount == AdState.interstitialInterval) {
                    showInterstitialAd(false);
                } else {
                    moveToStatus(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void moveToStatus(boolean moveNext) {
        // A move happens only when a neighbour exists in the requested direction. For
        // example, with 5 items, position 4 and moveNext true, no move happens and the else branch
        // below runs instead. At index 0 going back, nothing happens at all.
        if (moveNext ? position < statusList.size() - 1 : position > 0) {

            // When the end view is showing, `position` is still the last index, so adding one and
            // then subtracting one leaves it unchanged. For example, with 5 items at index 4,
            // going back hides the end view and shows index 4 again.
            if (noMoreStatusView.getVisibility() == View.VISIBLE && !moveNext) {
                position += 1;
                noMoreStatusView.setVisibility(View.GONE);
            }

            if (moveNext) position += 1;
            else position -= 1;

            // Rendering picks the method by type, as `onResume` does, and the details request
            // follows to rebind the controls.
            if (statusList.get(position).getStatusType().equals("video")) {
                showVideoStatus();
            } else if (statusList.get(position).getStatusType().equals("quote")) {
                showQuoteStatus();
            } else {
                showImageStatus();
            }
            loadStatusDetails();
        } else if (moveNext) {
            // A new page only extends the list; `position` is not moved, so the user swipes again
            // to reach the new items.
            if (!endReached) {
                loadMoreStatuses();
            } else {
                noMoreStatusView.setVisibility(View.VISIBLE);
            }
        }
    }
    // load more statuses
    private void loadMoreStatuses() {
        binding.progressBar.setVisibility(View.VISIBLE);
        // The page is raised before the request so the request asks for the next one; only
        // `onFailure` rolls it back.
        page++;
        Gson jsonBuilder = new Gson();
        JsonObject params = (JsonObject) jsonBuilder.toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", session.getProfileId());

        // For a user's own list, "login_user" is "true" only when the signed-in user owns the
        // status on screen.
        if (methodName.equalsIgnoreCase("user_status_list")) {
            if (session.isLoggedIn()) {
                if (statusList.get(position).getUserId().equals(session.getProfileId())) {
                    params.addProperty("login_user", "true");
                } else {
                    params.addProperty("login_user", "false");
                }
            } else {
                params.addProperty("login_user", "false");
            }
        }
        params.addProperty("page", page);
        params.addProperty("lang_ids", session.getLanguageIds());
        params.addProperty("method_name", methodName);

        ApiClient
                .getClient()
                .create(ApiService.class)
                .getStatusList(RequestSigner.encode(params.toString()))
                .enqueue(new Callback<StatusListResponse>() {
                    @Override
                    public void onResponse(Call<StatusListResponse> call, Response<StatusListResponse> res) {
                        try {
                            StatusListResponse statusResponse = res.body();

                            if (statusResponse.getStatus().equals("1")) {
                                // An empty page ends paging and shows the end view.
                                if (statusResponse.getStatusList().size() == 0) {
                                    endReached = true;
                                    noMoreStatusView.setVisibility(View.VISIBLE);
                                } else {
                                    // A page whose last id equals the current last id is taken as
                                    // a repeat. For example, a server returning its final page
                                    // again ends paging without adding duplicates.
                                    if (statusResponse.getStatusList()
                                            .get(statusResponse.getStatusList().size() - 1)
                                            .getId()
                                            .equals(statusList.get(statusList.size() - 1).getId())) {
                                        endReached = true;
                                        noMoreStatusView.setVisibility(View.VISIBLE);
                                    } else {
                                        // New items go on the end, so the indexes already held
                                        // stay valid.
                                        statusList.addAll(statusResponse.getStatusList());
                                    }
                                }

                            } else if (statusResponse.getStatus().equals("2")) {
                                session.logout(statusResponse.getErrorMessage());
                            } else {
                                session.showMessage(statusResponse.getErrorMessage());
                            }

                        } catch (Exception e) {
                            Log.d("exception_error", "getSetContent " + e.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                        // The spinner is hidden after every reply path, including error statuses
                        // and exceptions.
                        binding.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<StatusListResponse> call, Throwable error) {
                        Log.e("fail", error.toString());
                        page--;
                        binding.progressBar.setVisibility(View.GONE);
                        session.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                });
    }

    /**
     * Needs a network connection, then asks for write-storage permission. Once granted and
     * `AdManager.downloadAllowed` is set, the status is recorded in the database and handed to the
     * session's download with all its media fields. The server download count is raised only for
     * logged-in users who do not own the status.
     */
    private void downloadStatus() {
        if (session.isNetworkAvailable()){

            Dexter.withContext(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                            if (AdManager.downloadAllowed) {

                                statusHelper.insert(statusList.get(position));
                                session.downloadStatus(
                                        statusList.get(position).getId(),
                                        statusList.get(position).getStatusTitle(),
                                        statusList.get(position).getCategoryName(),
                                        statusList.get(position).getStatusThumbnail(),
                                        statusList.get(position).getStatusImage(),
                                        statusList.get(position).getVideoUrl(),
                                        statusList.get(position).getStatusLayout(),
                                        statusList.get(position).getStatusType(),
                                        statusList.get(position).getWatermarkImage(),
                                        statusList.get(position).getWatermarkOnOff());

                                if (session.isLoggedIn() && !session.getProfileId().equals(statusList.get(position).getUserId())) {
                                    countDownload(session.getProfileId());
                                }
                            }else {
                                // With downloads not allowed, the user is told to try later and
                                // nothing is saved.
                                Toast.makeText(ViewStatusActivity.this, getResources().getString(R.string.download_later), Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                            session.showMessage(getResources().getString(R.string.cannot_use_save_permission));
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                            // The request proceeds without showing an explanation first.
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();
        } else {
            session.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Reports the download to the server. On success the new total is posted as a `MediaItemModel`
     * for other screens; this screen's download counter is not changed here.
     */
    private void countDownload(String user_id) {
        Gson jsonBuilder = new Gson();
        JsonObject params = (JsonObject) jsonBuilder.toJsonTree(new RequestSigner(this));
        params.addProperty("method_name", "single_status_download");
        params.addProperty("user_id", user_id);
        params.addProperty("post_id", statusList.get(position).getId());
        params.addProperty("type", statusList.get(position).getStatusType());

        ApiClient
                .getClient()
                .create(ApiService.class)
                .countDownload(RequestSigner.encode(params.toString()))
                .enqueue(new Callback<DownloadResponse>() {
                    @SuppressLint("UseCompatLoadingForDrawables")
                    @Override
                    public void onResponse(Call<DownloadResponse> call, Response<DownloadResponse> res) {
                        try {
                            DownloadResponse downloadResponse = res.body();
                            if (downloadResponse.getStatus().equals("1")) {
                                if (downloadResponse.getSuccess().equals("1")) {

                                    MediaItemModel mediaItemModel = new MediaItemModel(
                                            statusList.get(position).getId(),
                                            statusList.get(position).getStatusType(),
                                            downloadResponse.getTotalDownloads()
                                    );
                                    EventBusHolder.getEventBus().post(mediaItemModel);

                                } else {
                                    session.showMessage(downloadResponse.getMessage());
                                }
                            } else if (downloadResponse.getStatus().equals("2")) {
                                session.logout(downloadResponse.getErrorMessage());
                            } else {
                                session.showMessage(downloadResponse.getErrorMessage());
                            }
                        } catch (Exception e) {
                            Log.d("exception_error", "downloadCount " + e.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }

                    @Override
                    public void onFailure(Call<DownloadResponse> call, Throwable error) {
                        Log.e("fail", error.toString());
                        session.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                });
    }

    // ======================comments section=================
    private void showCommentsDialog() {
        // Resetting the adapter to null makes `fetchComments` treat the next reply as a first page
        // and clear the old list.
        commentAdapter = null;
        commentPage = 1;
        commentsEnded = false;

        // Creating dialog
        Dialog commentDialog = new Dialog(this, R.style.DialogSlideAnim);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setCancelable(true);
        commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commentDialog.setContentView(R.layout.activity_comments_willdev);
        commentDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Each open creates a new dialog and rebinds the comment fields to its views, so later
        // fetches and sends update the dialog now showing.
        commentInputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Window attributes
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // find views
        noCommentsView = commentDialog.findViewById(R.id.con_noDataFound);
        commentProgress = commentDialog.findViewById(R.id.progressbar_comment);
        ImageView mClose = commentDialog.findViewById(R.id.imageView_close_comment);
        commentInput = commentDialog.findViewById(R.id.editText_comment);
        ImageView sendCommentImage = commentDialog.findViewById(R.id.ivSend);
        ImageView userImage = commentDialog.findViewById(R.id.imageView_comment);
        commentList = commentDialog.findViewById(R.id.recyclerView_comment);
        ((TextView) noCommentsView.findViewById(R.id.tvNothingToShow)).setText(getString(R.string.first_comment));

        // current user's avatar
        if (session.isLoggedIn()) {
            // The avatar URL comes from stored preferences; a missing or blank value keeps the
            // layout's default image.
            String imageUrl = session.prefs.getString(session.userImageKey,null);
            if (imageUrl != null && !imageUrl.equals("")) {
                com.bumptech.glide.Glide.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_user_avatar)
                        .into(userImage);
            }
        }

        // Setting recycler view
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(linearLayoutManager);

        // The page argument of the listener is not used; paging goes through `commentPage`.
        commentList.addOnScrollListener(new EndlessLinearScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (!commentsEnded) {
                    // The page is raised inside the delayed task, so it rises only when the fetch
                    // starts, a second after the scroll reached the end.
                    new Handler().postDelayed(() -> {
                            commentPage++;
                            reloadComments();
                    }, 1000);
                } else {
                    // Once the end is known, a scroll to the bottom just hides the loading row.
                    commentAdapter.hideLoading();
                }
            }
        });

        // close dialog click
        mClose.setOnClickListener(v -> commentDialog.dismiss());

        // send button
        sendCommentImage.setOnClickListener(v -> {
            if (session.isLoggedIn()) {
                commentInput.setError(null);
                String commentValue = commentInput.getText().toString();

                // An empty comment flags the field and sends nothing; whitespace-only text is not
                // treated as empty.
                if (commentValue.equals("") || commentValue.isEmpty()) {
                    commentInput.requestFocus();
                    commentInput.setError(getResources().getString(R.string.please_enter_comment));

                } else {
                    if (session.isNetworkAvailable()) {
                        commentInput.clearFocus();
                        commentInputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

                        // The comment goes to whatever status is on screen when Send is pressed.
                        addComment(
                                session.getProfileId(),
                                commentValue,
                                statusList.get(position).getId(),
                                statusList.get(position).getStatusType());

                    } else {
                        Toast.makeText(ViewStatusActivity.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                AdManager.adsTestMode = true;
                startActivity(new Intent(ViewStatusActivity.this, Login.class));
            }
        });
        // The first page is requested before the dialog shows; the spinner covers the wait.
        reloadComments();
        commentDialog.show();
    }

    private void reloadComments() {
        if (session.isNetworkAvailable()) {
            // Logged-out readers send "0" as the user id.
            if (session.isLoggedIn()) {
                fetchComments(statusList.get(position).getId(),session.getProfileId(), statusList.get(position).getStatusType());
            } else {
                fetchComments(statusList.get(position).getId(),"0", statusList.get(position).getStatusType());
            }
        } else {
            commentProgress.setVisibility(View.GONE);
            session.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * The adapter being null marks a first page: the list is cleared and the spinner shown.
     * Replies append to `comments`. The first non-empty reply creates the adapter, later ones
     * refresh it, and an empty first reply shows the no-comments view.
     */
    public void fetchComments(String postId, String userId, String type) {
        if (commentAdapter == null) {
            comments.clear();
            commentProgress.setVisibility(View.VISIBLE);
        }

        Gson jsonBuilder = new Gson();
        JsonObject params = (JsonObject) jsonBuilder.toJsonTree(new RequestSigner(this));
        params.addProperty("post_id", postId);
        params.addProperty("user_id", userId);
        params.addProperty("type", type);
        // `commentPage` is read when the request is built, so it must already be raised for later
        // pages.
        params.addProperty("page", commentPage);
        params.addProperty("method_name", "get_all_comments");

        ApiClient
                .getClient()
                .create(ApiService.class)
                .getComments(RequestSigner.encode(params.toString()))
                .enqueue(new Callback<CommentListResponse>() {
                    @Override
                    public void onResponse(Call<CommentListResponse> call, Response<CommentListResponse> res) {
                        try {
                            CommentListResponse commentListResponse = res.body();
                            if (commentListResponse.getStatus().equals("1")) {
                                if (commentListResponse.getCommentList().size() == 0) {
                                    // no more pages
                                    if (commentAdapter != null) {
                                        // The end is marked only once an adapter exists; an empty
                                        // first page shows the empty view instead.
                                        commentAdapter.hideLoading();
                                        commentsEnded = true;
                                    }

                                } else {
                                    comments.addAll(commentListResponse.getCommentList());
                                }

                                if (commentAdapter == null) {
                                    if (comments.size() == 0) {
                                        noCommentsView.setVisibility(View.VISIBLE);
                                    } else {
                                        commentAdapter = new CommentAdapter(ViewStatusActivity.this, comments);
                                        commentList.setAdapter(commentAdapter);
                                    }
                                } else {
                                    // The adapter holds the same `comments` list, so a refresh is
                                    // enough after appending.
                                    commentAdapter.notifyDataSetChanged();
                                }

                            } else if (commentListResponse.getStatus().equals("2")) {
                                session.logout(commentListResponse.getErrorMessage());
                            } else {
                                // An error status also shows the empty view along with the server
                                // message.
                                noCommentsView.setVisibility(View.VISIBLE);
                                session.showMessage(commentListResponse.getErrorMessage());
                            }
                        } catch (Exception e) {
                            Log.d("exception_error", e.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }

                        // Reached after every reply path, so the spinner never stays after a
                        // response.
                        commentProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<CommentListResponse> call, Throwable error) {
                        Log.e("fail", error.toString());
                        commentProgress.setVisibility(View.GONE);
                        session.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                });
    }

    /**
     * Posts a comment. On success the new comment goes to index 0, at the top of the list, the
     * input is cleared and the empty view hidden. A "add" `CommentEvent` with the new total is
     * posted, and the adapter is created if this is the first comment.
     */
    public void addComment(String userId, String text, String postId, String type) {
        Gson jsonBuilder = new Gson();
        JsonObject params = (JsonObject) jsonBuilder.toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", userId);
        params.addProperty("post_id", postId);
        params.addProperty("type", type);
        params.addProperty("comment_text", text);
        params.addProperty("method_name", "add_status_comment");

        ApiClient
                .getClient()
                .create(ApiService.class)
                .addComment(RequestSigner.encode(params.toString()))
                .enqueue(new Callback<CommentResponse>() {
                    @Override
                    public void onResponse(Call<CommentResponse> call, Response<CommentResponse> res) {
                        try {
                            CommentResponse commentResponse = res.body();

                            if (commentResponse.getStatus().equals("1")) {
                                if (commentResponse.getSuccess().equals("1")) {
                                    noCommentsView.setVisibility(View.GONE);
                                    commentInput.setText("");

                                    comments.add(0, new Comment(
                                            commentResponse.getCommentId(),
                                            commentResponse.getUserId(),
                                            commentResponse.getUserName(),
                                            commentResponse.getUserImage(),
                                            postId,
                                            commentResponse.getCommentText(),
                                            commentResponse.getCommentDate(),
                                            commentResponse.getCommentTime()));

                                    // Other screens receive the server's new comment total along
                                    // with the full comment.
                                    CommentEvent commentEvent = new CommentEvent(
                                            commentResponse.getTotalComments(),
                                            "",
                                            commentResponse.getCommentId(),
                                            commentResponse.getUserId(),
                                            commentResponse.getUserName(),
                                            commentResponse.getUserImage(),
                                            commentResponse.getPostId(),
                                            commentResponse.getCommentText(),
                                            commentResponse.getCommentDate(),
                                            commentResponse.getCommentTime(),
                                            commentResponse.getStatusType(),
                                           "add");

                                    EventBusHolder.getEventBus().post(commentEvent);

                                    // Covers a status that had no comments, where `fetchComments`
                                    // never built an adapter.
                                    if (commentAdapter == null) {
                                        commentAdapter = new CommentAdapter(ViewStatusActivity.this, comments);
                                        commentList.setAdapter(commentAdapter);
                                    } else {
                                        commentAdapter.notifyDataSetChanged();
                                    }

                                }
                            } else if (commentResponse.getStatus().equals("2")) {
                                session.logout(commentResponse.getErrorMessage());
                            } else {
                                session.showMessage(commentResponse.getErrorMessage());
                            }

                        } catch (Exception e) {
                            Log.d("exception_error", e.toString());
                            session.showMessage(getResources().getString(R.string.failed_try_again));
                        }

                    }

                    @Override
                    public void onFailure(Call<CommentResponse> call, Throwable error) {
                        Log.e("fail", error.toString());
                        session.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                });
    }

    /**
     * Stops and releases only a playing player and then drops it, so the tap handler's null check
     * skips a released player. A paused player is left untouched.
     */
    private void stopVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Expects a non-null value; it only maps an empty string to "0".
     */
    private String zeroIfEmpty(String value) {
        return value.isEmpty() ? "0" : value;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up views, lists, the database and handlers. Rendering is left to `onResume`, which
        // runs after this.
        binding = ActivityViewStatusBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mainLayout = findViewById(R.id.main_layout);

        ConstraintLayout statusLayout = findViewById(R.id.statusLayout);
        controlsLayout = findViewById(R.id.controlsLayout);
        noMoreStatusView = findViewById(R.id.conNoDataFound);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) noMoreStatusView.findViewById(R.id.tvNothingToShow)).setText(getString(R.string.last_page));

        // This empty list is replaced further down by the intent's serialized list.
        statusList = new ArrayList<>();
        comments = new ArrayList<>();
        statusHelper = new DownloadDatabase(this);
        statusHelper.open(this);
        reportProgress = new ProgressDialog(this);
        reportInputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // Both slide overlays are sized to the full screen height in pixels, so each animation
        // covers the whole screen.
        binding.viewSlideUp.getLayoutParams().height = height;
        binding.viewSlideUp.requestLayout();
        binding.viewSlideDown.getLayoutParams().height = height;
        binding.viewSlideDown.requestLayout();

        binding.imageViewShare.setOnClickListener(v -> showShareDialog());
        // runs the action once the ad flow allows it
        AdDoneListener listener = action -> {
            switch (action) {
                case "download":
                    downloadStatus();
                    break;
                case "like":
                    likeStatus();
                    break;
            }
        };
        // The listener sends "download" and "like" back here once the ad flow allows them; other
        // action names are ignored.
        session = new AdManager(this, listener);

        Intent intent = getIntent();
        passId = intent.getStringExtra("passId");
        methodName = intent.getStringExtra("methodName");
        // Defaults are page 1 and index 0; the index must be valid for the list below, since
        // `onResume` reads it at once.
        page = intent.getIntExtra("page", 1);
        position = intent.getIntExtra("position", 0);

        statusList = (List<StatusItem>) getIntent().getExtras().getSerializable("subCategoryLists");

        // Up shows the next status and down the previous, both through the slide animations; left
        // and right do nothing.
        statusLayout.setOnTouchListener(new SwipeGestureListener(this) {
            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeUp() {
                slideUpToNext();
            }

            @Override
            public void swipeDown() {
                slideDownToPrevious();

            }

            @Override
            public void onSingleTapped() {
                // A tap toggles pause only for videos whose player is set.
                if (statusList.get(position).getStatusType().equals("video") && mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();

                    }
                }
            }

            @Override
            public void onDoubleTapped() {
                // A double tap fades the controls out or in over 400 ms; hiding uses invisible, so
                // the layout keeps its space.
                if (controlsLayout.getVisibility() == View.VISIBLE) {
                    Animation fadeOut = null;
                    fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setInterpolator(new AccelerateInterpolator());
                    fadeOut.setDuration(400);

                    controlsLayout.setAnimation(fadeOut);
                    controlsLayout.setVisibility(View.INVISIBLE);


                } else {
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setInterpolator(new DecelerateInterpolator());
                    fadeIn.setDuration(400);
                    controlsLayout.setAnimation(fadeIn);
                    controlsLayout.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any players from the video library used elsewhere in the app, then drops this
        // screen's player reference.
        cn.jzvd.Jzvd.releaseAllVideos();
        if (mediaPlayer != null) {
            mediaPlayer = null;
        }
        statusHelper.close();
        // When the viewer was opened from the favourites list, a new favourites fragment is added
        // to the main screen through its static instance, which must be set, with a commit that is
        // allowed after state saving.
        if (methodName.equals("get_favourite_status")) {
            FavouriteFragment f = new FavouriteFragment();
            FragmentTransaction transaction = MainActivity.instance.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frameLayout_main, f, getResources().getString(R.string.favorites));
            transaction.addToBackStack(getResources().getString(R.string.favorites));
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The copy text is chosen before the item is known: the thumbnail for images and gifs, the
     * video URL for videos and the quote text otherwise. Report opens the form, copy puts the text
     * on the clipboard, and quick share sends it as plain text without a chooser.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        String copyText;

        if (statusList.get(position).getStatusType().equals("image") || statusList.get(position).getStatusType().equals("gif")) {
            copyText = statusList.get(position).getStatusThumbnail();
        } else if (statusList.get(position).getStatusType().equals("video")) {
            copyText = statusList.get(position).getVideoUrl();
        } else {
            copyText = statusList.get(position).getStatusTitle();
        }

        if (itemId == R.id.btnReport) {
            showReportDialog();
        } else if (itemId == R.id.btnCopyQuote) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", copyText);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
        } else if (itemId == R.id.btnQuickShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, copyText);
            startActivity(intent);
        }
        // Every item still reaches the superclass after being handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cn.jzvd.Jzvd.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so it shows the first status too.
        if (statusList.get(position).getStatusType().equals("video")) {
            showVideoStatus();
        } else if (statusList.get(position).getStatusType().equals("quote")) {
            showQuoteStatus();
        } else {
            showImageStatus();
        }
        // Details are reloaded on each resume, so flags changed elsewhere appear when returning.
        loadStatusDetails();
    }

    /**
     * Shows an interstitial between swipes, then finishes the move. The swipe count is reset
     * first. With no ad config, or interstitials disabled, the slide runs again at once and counts
     * as the first swipe of the new cycle. Otherwise a loading dialog shows while the configured
     * network loads its ad.
     */
    public void showInterstitialAd(final boolean moveNext) {
        AdState.swipeCount = 0;

        AdConfig adData = AdState.adConfig;
        if (adData != null) {
            if (adData.isInterstitialEnabled()) {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.show();
                progressDialog.setMessage(getResources().getString(R.string.loading));
                progressDialog.setCancelable(false);

                // Facebook ads are handled inline; AdMob and StartApp use callback objects that
                // receive this activity, the loading dialog and the direction.
                switch (AdState.adConfig.getInterstitialType()) {
                    case "facebook":

                        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

                        final InterstitialAd interstitialAd = new InterstitialAd(this, AdState.adConfig.getInterstitialId());

                        // When the ad is dismissed or fails to load, the slide in the same
                        // direction runs again, which both animates and moves.
                        final InterstitialAdListener listener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                if (moveNext) {
                                    slideUpToNext();
                                } else {
                                    slideDownToPrevious();
                                }

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                Log.e("INTERSTITIALADS", "facebook: " + adError.getErrorMessage());
                                progressDialog.dismiss();
                                if (moveNext) {
                                    slideUpToNext();
                                } else {
                                    slideDownToPrevious();
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // The loading dialog is dismissed before the ad is shown, so the
                                // ad is not covered.
                                progressDialog.dismiss();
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
                        };

                        // The listener and cache flags are set through the load config that the ad
                        // itself builds.
                        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                                .withAdListener(listener)
                                .withCacheFlags(CacheFlag.ALL)
                                .build());
                        break;
                    case "admob":

                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

                        // The callback receives the loading dialog and direction so it can close
                        // the dialog and resume the slide.
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, AdState.adConfig.getInterstitialId(), adRequest, new InterstitialLoadCallback(this, progressDialog, moveNext));

                        break;
                    case "startapp":

                        startAppAd = new StartAppAd(this);

                        // The StartApp ad loads in offerwall mode, and its listener gets the same
                        // dialog and direction.
                        startAppAd.loadAd(StartAppAd.AdMode.OFFERWALL, new AdLoadListener(this, progressDialog, moveNext));

                        break;
                }
            } else {
                if (moveNext) {
                    slideUpToNext();
                } else {
                    slideDownToPrevious();
                }
            }
        } else {
            if (moveNext) {
                slideUpToNext();
            } else {
                slideDownToPrevious();
            }
        }
    }

}
