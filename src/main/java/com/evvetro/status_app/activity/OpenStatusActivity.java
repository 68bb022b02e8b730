/*
 * Displays a swipeable full-screen pager of status items (quotes, images, GIFs and videos) that
 * the launching intent supplies, and acts on whichever item is at the current pager position.
 * Selecting a page drives most of the flow: it updates currentPosition, fetches the next server
 * page when the last item is reached, counts toward an interstitial ad, and records a view. Every
 * menu action, share, report and comment then reads the item at that position. Media shares first
 * download the file into the external cache through a background task, then hand a file Uri to the
 * target app. Each server call sends a base64-encoded JSON body built on a RequestSigner, and each
 * response branches on status "1", "2" or anything else.
 */
package com.evvetro.status_app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.VideoLucu.StatusVideoLucu.R;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.CommentEvent;
import com.evvetro.status_app.util.EndlessLinearScrollListener;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.StatusUpdateEvent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.feed.adapter.CommentAdapter;
import app.feed.adapter.StatusAdapter;
import app.feed.item.Comment;
import app.feed.item.StatusItem;
import app.feed.listener.CommentHandler;
import app.feed.listener.ShareHandler;
import app.feed.response.ActionResponse;
import app.feed.response.AdConfig;
import app.feed.response.CommentListResponse;
import app.feed.response.CommentResponse;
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

/**
 * Implements ShareHandler and CommentHandler, and registers itself as both listeners on the pager
 * adapter in onCreate. That is how a tap inside a page reaches share(String) or showComments()
 * here.
 */
public class OpenStatusActivity extends AppCompatActivity implements ShareHandler, CommentHandler {

    /**
     * Used throughout for network and login checks, the profile id, language ids, user messages,
     * the banner, and checks for whether the target apps are installed.
     */
    private AdManager userSession;
    /**
     * Created once in onCreate and reused by every sendReport call. The download tasks and the ad
     * flow each create their own dialog under the same name, which shadows this one.
     */
    private ProgressDialog progressDialog;

    /**
     * Server method name handed in by the caller. loadMoreStatuses sends it back as method_name,
     * and the value "user_status_list" also adds the login_user flag.
     */
    private String methodName;
    /**
     * Number of the last server page already held. loadMoreStatuses increments it before building
     * the request, so an intent page of 1 makes the first extra request ask for page 2.
     */
    private int currentPage = 1;
    /**
     * Index into statusList of the page on screen. Menu actions, shares, reports, view counts and
     * comments all read the item at this index, so it must stay below statusList.size().
     */
    private int currentPosition = 0;

    /**
     * Replaced in onCreate by the list from the intent. The pager adapter receives this same list
     * object, so appending to it and then notifying the adapter is how further pages appear.
     */
    private List<StatusItem> statusList;
    private StatusAdapter statusPagerAdapter;
    private ViewPager2 statusPager;

    /**
     * Assigned in onCreateOptionsMenu. It is shown only when the current item's type is "quote".
     */
    private MenuItem copyQuoteMenuItem;

    /**
     * Keeps a single load running at a time. It is cleared only when a load actually appends
     * items. After an empty page, a repeated last page, a non-"1" status or a failed call it stays
     * true, and no further page is requested.
     */
    private boolean isLoadingMore = false;

    /**
     * The first page selection may arrive before onCreateOptionsMenu has assigned
     * copyQuoteMenuItem, so that first selection skips the menu item. onCreateOptionsMenu sets the
     * visibility itself.
     */
    private boolean isInitialSelection = true;
    /**
     * Set to true when the server returns an empty page or the same last item the list already
     * holds.
     */
    private boolean reachedEnd;

    // StartApp
    private StartAppAd startAppAd;

    // Admob
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;

    // Bottom Sheet Report
    private InputMethodManager inputMethodManager;
    private RadioGroup reportRadioGroup;
    private TextInputEditText reportEditText;
    /**
     * Text of the checked radio button in the report dialog. It is null until a choice is made,
     * and submitReport refuses to send while it is null or empty.
     */
    private String selectedReportOption;
    /**
     * Rebuilt on every showReportDialog call. sendReport dismisses it only after the server
     * accepts the report.
     */
    private Dialog reportDialog;

    // Comment BottoM Sheet
    private InputMethodManager commentInputManager;
    /**
     * Spinner shown while the first comment page loads; every response path and the offline path
     * hide it again.
     */
    private ProgressBar commentProgressBar;
    private CommentAdapter commentAdapter;
    private RecyclerView commentRecyclerView;
    /**
     * Backing list of the comment adapter. It is cleared before each first page loads, extended by
     * later pages, and receives each newly posted comment at index 0.
     */
    private List<Comment> comments;
    private TextInputEditText commentEditText;
    /**
     * Set to true only when a later page comes back empty. The scroll listener then stops
     * requesting and marks the adapter's end instead.
     */
    private Boolean noMoreComments = false;
    /**
     * Reset to 1 by showComments and incremented before each further page is requested.
     */
    private int commentPage = 1;
    /**
     * Empty-state view. It is shown when the first page has no comments or the status is neither
     * "1" nor "2", and hidden after a successful post.
     */
    private View noCommentsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Android framework requires requestWindowFeature to run before setContentView, so the
        // title removal and the fullscreen flags come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_open_status_will_dev);

        // A single dialog instance serves every report submission for the lifetime of the
        // activity.
        progressDialog = new ProgressDialog(OpenStatusActivity.this);

        userSession = new AdManager(OpenStatusActivity.this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        statusList = new ArrayList<>();
        comments = new ArrayList<>();
        LinearLayout wadahIklan = (LinearLayout )findViewById(R.id.wadahIklanOpenStatus);
        // The banner is placed into the container before the rest of the screen is set up.
        userSession.showBannerAd(wadahIklan);

        // Set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Only the title is hidden; the toolbar still hosts the options menu inflated in
            // onCreateOptionsMenu.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        Intent intent = getIntent();
        methodName = intent.getStringExtra("methodName");
        // Defaults of page 1 and position 0 apply when the caller sets no such extras.
        currentPage = intent.getIntExtra("page",1);
        currentPosition = intent.getIntExtra("position",0);;

        // This replaces the empty list created above. The extras must carry this list, with more
        // than currentPosition items, because nearly every method indexes it by currentPosition.
        statusList = (List<StatusItem>) getIntent().getExtras().getSerializable("subCategoryLists");

        String allStr="";
        for (int i = 0; i < statusList.size(); i++) {
            allStr += statusList.get(i).getPostId() + ", ";

        }

        // The adapter holds the same list object as statusList, so items added later in
        // loadMoreStatuses become visible to it once it is notified.
        statusPagerAdapter = new StatusAdapter(statusList, this);
        // The activity is passed for both handler roles, which routes the adapter's share and
        // comment taps back into share() and showComments().
        statusPagerAdapter.setListeners(this, this);

        statusPager = (ViewPager2) findViewById(R.id.viewPagerStatus);

        statusPager.setAdapter(statusPagerAdapter);

        // Only onPageSelected does any work; the scroll callbacks just call their super methods.
        statusPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);


            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Must be updated first, because the menu toggle, the load check and
                // recordStatusView below all read it.
                currentPosition = position;
                if (!isInitialSelection)
                    copyQuoteMenuItem.setVisible(statusList.get(currentPosition).getType().equals("quote"));
                else
                    isInitialSelection = false;

                // Fires on the last loaded index. With 10 items, selecting position 9 starts one
                // load, and isLoadingMore blocks repeats until that load appends items.
                if (statusList.size() - 1 == position) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        loadMoreStatuses();
                    }
                }

                // AdState.adCounter is static, so the count carries across screens that share
                // AdState. It shows the ad only when the counter equals the interval exactly; with
                // an interval of 5, the fifth selection does it, and showInterstitialAd sets the
                // counter back to 0.
                AdState.adCounter++;
                if (AdState.adCounter == AdState.adInterval) {
                    showInterstitialAd();
                }
                // Runs on every selection, including the first one triggered by setCurrentItem
                // below, so the item the user opened is also counted.
                recordStatusView();

            }
        });
        // Jumps without animation to the position the caller opened. The resulting selection goes
        // through the callback registered above.
        statusPager.setCurrentItem(currentPosition, false);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more_menu, menu);
        copyQuoteMenuItem = menu.findItem(R.id.btnCopyQuote);
        // Sets the initial visibility from the item the activity opened on; later changes come
        // from onPageSelected.
        copyQuoteMenuItem.setVisible(statusList.get(currentPosition).getType().equals("quote"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The text used by copy and quick share depends on the type: "image" and "gif" use the
        // media URL, "video" uses the video URL, and any other type, such as "quote", uses the
        // quote text itself.
        String url;
        if (statusList.get(currentPosition).getType().equals("image") || statusList.get(currentPosition).getType().equals("gif")) {
            url = statusList.get(currentPosition).getMediaUrl();
        } else if (statusList.get(currentPosition).getType().equals("video")) {
            url = statusList.get(currentPosition).getVideoUrl();
        } else {
            url = statusList.get(currentPosition).getQuoteText();
        }
        // The report item ignores the url computed above and opens the report dialog, which reads
        // the current item itself.
        if (item.getItemId() == R.id.btnReport) {
            showReportDialog();
        } else if (item.getItemId() == R.id.btnCopyQuote) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", url);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(OpenStatusActivity.this, getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == R.id.btnQuickShare) {
            // A plain ACTION_SEND with no package set, so the system lets the user pick any app
            // that accepts text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(sendIntent);
        }

        // Returns the superclass result for every item, including the ones handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from the adapter with a target name. Without network it shows only the connection
     * message. For each target, quotes go out directly as text, "image" and "gif" go through
     * ImageDownloadTask, and any other type goes through VideoDownloadTask. A target name matching
     * none of the four cases does nothing.
     */
    @Override
    public void share(String shareType) {
        if (userSession.isNetworkAvailable()) {
            String type = statusList.get(currentPosition).getType();
            switch (shareType) {

                case "whatsapp":
                    // The app-installed check happens before anything is downloaded, so a missing
                    // target app costs no transfer.
                    if (userSession.isWhatsappInstalled()) {
                        if (type.equals("quote")) {
                            Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                            whatsappIntent.setType("text/plain");
                            whatsappIntent.setPackage("com.whatsapp");
                            String shareBody = statusList.get(currentPosition).getQuoteText();
                            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            startActivity(whatsappIntent);
                        } else if (type.equals("image") || type.equals("gif")) {
                            // The argument order matters: ImageDownloadTask reads strings[0] as
                            // the item type, which picks the file extension, and strings[1] as the
                            // target.
                            new ImageDownloadTask().execute(new String[]{type,"whatsapp"});
                        } else {
                            // VideoDownloadTask reads only strings[0], and reads it as the target.
                            new VideoDownloadTask().execute(new String[]{"whatsapp"});
                        }
                    } else {
                        userSession.showMessage(getResources().getString(R.string.please_install_whatsapp));
                    }
                    break;
                case "facebook":
                    // For the "facebook" target, quotes go to the messenger package and need it
                    // installed, while media needs the main Facebook app.
                    if (type.equals("quote")) {
                        if (userSession.isMessengerInstalled()) {
                            Intent messengerIntent = new Intent(android.content.Intent.ACTION_SEND);
                            messengerIntent.setType("text/plain");
                            messengerIntent.setPackage("com.facebook.orca");
                            messengerIntent.putExtra(Intent.EXTRA_TEXT, statusList.get(currentPosition).getQuoteText());
                            startActivity(messengerIntent);
                        } else {
                            userSession.showMessage(getResources().getString(R.string.please_install_fb_messenger));
                        }
                    } else {
                        if (userSession.isFacebookInstalled()) {
                            if (type.equals("image") || type.equals("gif")) {
                                new ImageDownloadTask().execute(new String[]{type,"facebook"});
                            } else {
                                new VideoDownloadTask().execute(new String[]{"facebook"});
                            }
                        } else {
                            userSession.showMessage(getResources().getString(R.string.please_install_facebook));
                        }
                    }
                    break;
                case "twitter":
                    if (userSession.isTwitterInstalled()) {
                        if (type.equals("quote")) {
                            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                            tweetIntent.setType("text/plain");
                            tweetIntent.setPackage("com.twitter.android");
                            tweetIntent.putExtra(Intent.EXTRA_TEXT, statusList.get(currentPosition).getQuoteText());
                            // The Twitter quote intent is wrapped in a chooser; the WhatsApp,
                            // Messenger and Instagram quote intents start directly.
                            Intent shareIntent = Intent.createChooser(tweetIntent, "Share to");
                            startActivity(shareIntent);
                        } else if (type.equals("image") || type.equals("gif")) {
                            new ImageDownloadTask().execute(new String[]{type,"twitter"});
                        } else {
                            new VideoDownloadTask().execute(new String[]{"twitter"});
                        }
                    } else {
                        userSession.showMessage(getResources().getString(R.string.please_install_twitter));
                    }
                    break;

                case "instagram":
                    if (userSession.isInstagramInstalled()) {
                        if (type.equals("quote")) {
                            // A failure to start the Instagram text share is shown to the user as
                            // a toast of the exception.
                            try {
                                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                                tweetIntent.setType("text/plain");
                                tweetIntent.setPackage("com.instagram.android");
                                tweetIntent.putExtra(Intent.EXTRA_TEXT, statusList.get(currentPosition).getQuoteText());
                                startActivity(tweetIntent);
                            } catch (Exception e) {
                                Toast.makeText(OpenStatusActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (type.equals("image") || type.equals("gif")) {
                            new ImageDownloadTask().execute(new String[]{type,"instagram"});
                        } else {
                            new VideoDownloadTask().execute(new String[]{"instagram"});
                        }
                    } else {
                        userSession.showMessage(getResources().getString(R.string.please_install_instagram));
                    }
                    break;
            }
        } else {
            // The offline message covers every target, including quote shares that need no
            // download.
            userSession.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Belongs to this task; it is created in onPreExecute and closed in onPostExecute or by
         * its cancel button.
         */
        private ProgressDialog progressDialog;
        /**
         * Stays null if the URL or the cache directory fails before the name is built, and
         * onPostExecute treats null as a failure.
         */
        private File videoFile;
        private String shareType;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // An empty or malformed video URL makes this line throw, and the catch below turns
                // that into the failure path.
                URL url = new URL(statusList.get(currentPosition).getVideoUrl());
                String postId = statusList.get(currentPosition).getPostId();
                // Set before the file is named, so onPostExecute has it whenever there is a
                // file to share.
                shareType = strings[0];
                int count;

                File videoBaseDir = new File(OpenStatusActivity.this.getExternalCacheDir().getAbsolutePath());
                // The name depends only on the post id, so post "57" always maps to file57.mp4 in
                // the cache.
                String videoName = "file" + postId + ".mp4";
                videoFile = new File(videoBaseDir, videoName);
                // If this post's file is already cached, the task skips the download and
                // onPostExecute shares the cached file at once.
                if (videoFile.exists()) {
                    Log.d("File_name", "File_name");
                    return null;
                }
                URLConnection download = url.openConnection();
                // Asking for identity encoding keeps the server from compressing the response, so
                // the reported content length matches the bytes actually read.
                download.setRequestProperty("Accept-Encoding", "identity");
                download.connect();
                // This length is the denominator of the progress percentage below.
                int length = download.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(videoFile);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Gives the percentage of the file received. With length 2,000,000 and 500,000
                    // bytes read, it sets 25. Computing total as a long keeps total * 100 from
                    // overflowing an int on large files.
                    progressDialog.setProgress((int) ((total * 100) / length));

                    output.write(data, 0, count);
                }

                // The stream is flushed and closed before the task finishes, so the share step
                // finds the complete file.
                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // A failure deletes the partial file, so the share step finds none and stops.
                if (videoFile != null) videoFile.delete();
                if (e.getMessage() != null) {
                    Log.e("Error: ", e.getMessage());
                } else {
                    Log.e("Error: ", "unknown error");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog closes first, on both the share path and the failure path.
            progressDialog.dismiss();
            // A null or missing file means the URL or the download failed and the catch deleted
            // the partial file, so only a retry message is shown.
            if (videoFile == null || !videoFile.exists()) {
                userSession.showMessage(getResources().getString(R.string.failed_try_again));
                return;
            }
            // Uses the same target names as share(). A video sent to Instagram goes to its story
            // intent rather than a normal send.
            switch (shareType) {
                case "whatsapp":
                    shareVideoToWhatsapp(videoFile.toString());
                    break;
                case "facebook":
                    shareVideoToFacebook(videoFile.toString());
                    break;
                case "twitter":
                    shareVideoToTwitter(videoFile.toString());
                    break;
                case "instagram":
                    shareVideoToInstagramStory(videoFile);
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog already
            // exists when the loop calls setProgress.
            progressDialog = new ProgressDialog(OpenStatusActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            // Progress values from the download loop run from 0 to this maximum of 100.
            progressDialog.setMax(100);
            // The cancel button deletes whatever part of the file has been written, so a later
            // share of this post does not find a half-downloaded file and reuse it.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel_dialog), (dialogInterface, i) -> {
                if (videoFile != null) {
                    videoFile.delete();
                }
                dialogInterface.dismiss();
                cancel(true); //this will cancel the Asynctask is user pressed cancel button
            });
            progressDialog.show();
            super.onPreExecute();
        }
    }

    private void shareVideoToTwitter(String path) {
        Intent shareVideo = new Intent(Intent.ACTION_SEND);
        shareVideo.setType("video/*");
        shareVideo.setPackage("com.twitter.android");
        shareVideo.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Intent shareIntent = Intent.createChooser(shareVideo, getResources().getString(R.string.share_to));
        startActivity(shareIntent);
    }

    /**
     * Uses Instagram's add-to-story action with the file Uri as data. It starts the activity only
     * if some app resolves the intent; otherwise nothing visible happens. Exceptions are shown as
     * a toast.
     */
    private void shareVideoToInstagramStory(File videoPath) {
        try {
            Intent shareVideo = new Intent("com.instagram.share.ADD_TO_STORY");

            shareVideo.setDataAndType(Uri.fromFile(videoPath), "video/*");

            // Grants read access on the Uri to the receiving activity; setFlags replaces any flags
            // already on the intent.
            shareVideo.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareVideo.putExtra("content_url", "");

            if (getPackageManager().resolveActivity(shareVideo, 0) != null) {
                startActivityForResult(shareVideo, 0);
            }
        } catch (Exception e) {
            Toast.makeText(OpenStatusActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the cached video to the Facebook package through a chooser, with no accompanying text.
     */
    private void shareVideoToFacebook(String path) {
        Intent shareVideo = new Intent(Intent.ACTION_SEND);
        shareVideo.setType("video/*");
        shareVideo.setPackage("com.facebook.katana");
        shareVideo.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Intent shareIntent = Intent.createChooser(shareVideo, getResources().getString(R.string.share_to));
        startActivity(shareIntent);
    }

    private void shareVideoToWhatsapp(String path) {

        Uri videoURI = Uri.fromFile(new File(path));
        Intent shareVideo = new Intent(Intent.ACTION_SEND);
        shareVideo.setType("*/*");
        shareVideo.setPackage("com.whatsapp");
        shareVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareVideo.putExtra(Intent.EXTRA_STREAM, videoURI);
        // for text
        String ShareText = ("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
        shareVideo.putExtra(Intent.EXTRA_TEXT, ShareText);
        startActivity(shareVideo);
    }

    @SuppressLint("StaticFieldLeak")
    public class ImageDownloadTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private File imageFile;
        private String shareType;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Uses getImageUrl, whereas copy and quick share in onOptionsItemSelected use
                // getMediaUrl for the same image types.
                URL url = new URL(statusList.get(currentPosition).getImageUrl());
                String postId = statusList.get(currentPosition).getPostId();
                // Taken from the second argument because the first carries the type. It is read
                // before any file work, so onPostExecute has the target whenever a file exists.
                shareType = strings[1];
                int count;

                File imageBaseDir = new File(OpenStatusActivity.this.getExternalCacheDir().getAbsolutePath());
                String imageName = "";

                // With type "gif" and post id "12", this gives file12.gif; with type "image", the
                // same post gives file12.jpg.
                if (strings[0].equals("image"))
                    imageName = "file" + postId + ".jpg";
                else
                    imageName = "file" + postId + ".gif";

                imageFile = new File(imageBaseDir, imageName);
                // The cache lookup is per post id and extension, so sharing the same image twice
                // skips the second download.
                if (imageFile.exists()) {
                    Log.d("File_name", "File_name");
                    return null;
                }
                URLConnection download = url.openConnection();
                download.setRequestProperty("Accept-Encoding", "identity");
                download.connect();
                int length = download.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(imageFile);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Follows the same percentage formula as the video loop, and its values stay
                    // within the dialog's range of 0 to 100.
                    progressDialog.setProgress((int) ((total * 100) / length));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // Without this deletion, the partly written file would pass the exists() check on
                // the next share and be sent as though it were complete.
                if (imageFile != null) imageFile.delete();
                if (e.getMessage() != null) {
                    Log.e("Error: ", e.getMessage());
                } else {
                    Log.e("Error: ", "unknown error");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // The same failure check as the video task applies: a missing file produces only a
            // retry message.
            if (imageFile == null || !imageFile.exists()) {
                userSession.showMessage(getResources().getString(R.string.failed_try_again));
                return;
            }

            switch (shareType) {
                case "whatsapp":
                    shareImageToWhatsapp(imageFile);
                    break;
                case "facebook":
                    shareImageToFacebook(imageFile);
                    break;
                case "instagram":
                    shareImageToInstagram(imageFile);
                    break;
                case "twitter":
                    shareImageToTwitter(imageFile.toString());
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(OpenStatusActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            // Cancelling removes the file, so onPostExecute never sees a partial image.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel_dialog), (dialogInterface, i) -> {
                if (imageFile != null) {
                    imageFile.delete();
                }

                dialogInterface.dismiss();
                cancel(true); //this will cancel the Asynctask is user pressed cancel button
            });
            progressDialog.show();
            super.onPreExecute();
        }
    }

    private void shareImageToWhatsapp(File file) {

        Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);

        if (statusList.get(currentPosition).getType().equals("gif")) {
            whatsappIntent.setType("image/gif");
        } else {
            whatsappIntent.setType("image/*");
        }
        whatsappIntent.setPackage("com.whatsapp");

        Uri uri = Uri.fromFile(file);

        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
        String shareText = ("http://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        Intent shareIntent = Intent.createChooser(whatsappIntent, getResources().getString(R.string.share_to));
        startActivity(shareIntent);
    }

    /**
     * Same type choice as the WhatsApp image share, sent to the Facebook package without text.
     */
    private void shareImageToFacebook(File file) {
        Intent fbIntent = new Intent(android.content.Intent.ACTION_SEND);

        if (statusList.get(currentPosition).getType().equals("gif")) {
            fbIntent.setType("image/gif");
        } else {
            fbIntent.setType("image/*");
        }
        fbIntent.setPackage("com.facebook.katana");

        Uri uri = Uri.fromFile(file);

        fbIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fbIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent shareIntent = Intent.createChooser(fbIntent, getResources().getString(R.string.share_to));

        startActivity(shareIntent);
    }

    /**
     * Same type choice, sent to the Instagram package. Any exception while starting the chooser
     * becomes a toast rather than a crash.
     */
    private void shareImageToInstagram(File file) {

        try {
            Intent instaIntent = new Intent(android.content.Intent.ACTION_SEND);

            if (statusList.get(currentPosition).getType().equals("gif")) {
                instaIntent.setType("image/gif");
            } else {
                instaIntent.setType("image/*");
            }

            instaIntent.setPackage("com.instagram.android");

            Uri uri = Uri.fromFile(file);

            instaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            instaIntent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent shareIntent = Intent.createChooser(instaIntent, getResources().getString(R.string.share_to));
            startActivity(shareIntent);

        } catch (Exception e) {
            Toast.makeText(OpenStatusActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImageToTwitter(String path) {
        Intent tweetIntent = new Intent(android.content.Intent.ACTION_SEND);
        tweetIntent.setType("image/*");
        tweetIntent.setPackage("com.twitter.android");
        tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Intent shareIntent = Intent.createChooser(tweetIntent, getResources().getString(R.string.share_to));
        startActivity(shareIntent);
    }

    /**
     * Only logged-in users can report; others get a message. Each call builds a new dialog from
     * the report layout, gives it a transparent background and full width, and switches it to
     * right-to-left when the user session says so.
     */
    private void showReportDialog() {
        if (userSession.isLogin()) {
            reportDialog = new Dialog(this);
            reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reportDialog.setContentView(R.layout.bottom_sheet_report_willdev);
            reportDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (userSession.isRtl()) {
                reportDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            reportDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            reportRadioGroup = (RadioGroup) reportDialog.findViewById(R.id.radioGroup_report_bottomSheet);
            reportEditText = (TextInputEditText) reportDialog.findViewById(R.id.editText_report_bottomSheet);
            // The view is cast to MaterialButton but stored as a plain Button, since only the
            // click listener is needed.
            Button submitButton = (MaterialButton) reportDialog.findViewById(R.id.button_send_report_bottomSheet);

            // Clearing fires the listener with -1, which the check below ignores, so the previous
            // selection text is emptied here.
            reportRadioGroup.clearCheck();
            selectedReportOption = null;
            reportRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                //Get your radio button
                RadioButton button = (MaterialRadioButton) group.findViewById(checkedId);
                // Uses the text of the checked button, not its id, as the report type sent to the
                // server.
                if (button != null && checkedId > -1) {
                    selectedReportOption = button.getText().toString();
                }

            });

            // The post id and type are read when the button is clicked, not when the dialog opens.
            submitButton.setOnClickListener(view -> submitReport(statusList.get(currentPosition).getPostId(), statusList.get(currentPosition).getType()));
            reportDialog.show();
        } else {
            userSession.showMessage(getResources().getString(R.string.you_have_not_login));
        }
    }

    /**
     * Hides the keyboard first, then validates in order: an empty message puts an error on the
     * text field and focuses it. With a message present, a missing report option shows a message
     * instead. Only when both are present does it call sendReport.
     */
    private void submitReport(String postId, String type) {
        reportEditText.setError(null);

        String Message = reportEditText.getText().toString();

        reportEditText.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(reportEditText.getWindowToken(), 0);
        if (Message != null && !Message.equals("") && !Message.isEmpty()) {
            if (selectedReportOption != null && !selectedReportOption.equals("") && !selectedReportOption.isEmpty()) {
                sendReport(userSession.getProfileId(), postId, selectedReportOption, type, Message);
            } else {
                userSession.showMessage(getResources().getString(R.string.please_select_option));
            }

        } else {
            reportEditText.requestFocus();
            reportEditText.setError(getResources().getString(R.string.please_enter_message));
        }
    }

    /**
     * Shows the activity-level dialog and builds the request from the fields Gson serializes out
     * of a RequestSigner plus the report fields. It sends the JSON text base64-encoded. Every
     * response path and the failure path close the dialog again.
     */
    private void sendReport(String userID, String postID, String selectedReportOption, String type, String message) {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        // Gson turns the RequestSigner's fields into the base object, and the cast assumes it
        // serializes to a JSON object. The report fields are then added beside those fields.
        JsonObject requestParams = (JsonObject) new Gson()
                .toJsonTree(new RequestSigner(OpenStatusActivity.this));

        requestParams.addProperty("user_id", userID);
        requestParams.addProperty("post_id", postID);
        requestParams.addProperty("type", type);
        requestParams.addProperty("report_type", selectedReportOption);
        requestParams.addProperty("report_text", message);
        requestParams.addProperty("method_name", "status_report");

        ApiService requestInterface = ApiClient.getClient().create(ApiService.class);
        // The whole request travels as one argument: the JSON text encoded with
        // RequestSigner.base64Encode.
        requestInterface.reportStatus(RequestSigner.base64Encode(requestParams.toString())).enqueue(new Callback<ActionResponse>() {
            @Override
            public void onFailure(Call<ActionResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressDialog.dismiss();
                userSession.showMessage(getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                try {

                    // Retrofit returns a null body for unsuccessful HTTP responses. The resulting
                    // exception is caught below and shown as the generic failure message.
                    ActionResponse actionResponse = response.body();

                    if (actionResponse.getStatus().equals("1")) {
                        // Only status "1" with result code "1" counts as success. It clears the
                        // form, resets the radio group and closes the report dialog before
                        // toasting the server's message.
                        if (actionResponse.getResultCode().equals("1")) {
                            reportEditText.setText("");
                            reportRadioGroup.clearCheck();
                            reportDialog.dismiss();
                            Toast.makeText(OpenStatusActivity.this, actionResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            userSession.showMessage(actionResponse.getMessage());
                        }
                    } else if (actionResponse.getStatus().equals("2")) {
                        // Status "2" is handed to the user session with the error message,
                        // whatever that handler does with it.
                        userSession.handleStatusTwo(actionResponse.getErrorMessage());
                    } else {
                        userSession.showMessage(actionResponse.getErrorMessage());
                    }

                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    userSession.showMessage(getResources().getString(R.string.failed_try_again));
                }
                // Placed after the try block so that success, server errors and exceptions all
                // close the dialog.
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Runs only for logged-in users. It reports a view of the current item and, on success,
     * increments the locally held view count. It then posts a StatusUpdateEvent of kind "view"
     * carrying the item's likes, liked state and new count, so event-bus subscribers can update.
     */
    private void recordStatusView() {

        if (userSession.isLogin()) {
            JsonObject requestParams = (JsonObject) new Gson()
                    .toJsonTree(new RequestSigner(OpenStatusActivity.this));

            // The owner id is sent along with the viewer's profile id and the post id.
            requestParams.addProperty("post_id", statusList.get(currentPosition).getPostId());
            requestParams.addProperty("user_id", userSession.getProfileId());
            requestParams.addProperty("owner_id", statusList.get(currentPosition).getOwnerId());
            requestParams.addProperty("type", statusList.get(currentPosition).getType());
            requestParams.addProperty("method_name", "single_status_view_count");

            final int viewedPosition = currentPosition;
            ApiService requestInterface = ApiClient.getClient().create(ApiService.class);
            requestInterface.recordView(RequestSigner.base64Encode(requestParams.toString())).enqueue(new Callback<ActionResponse>() {
                @Override
                public void onFailure(Call<ActionResponse> call, Throwable t) {
                    // A failed view report is only logged; the user sees nothing.
                    Log.e("fail", t.toString());
                }

                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                    try {

                        ActionResponse actionResponse = response.body();

                        if (actionResponse.getStatus().equals("1")) {
                            if (actionResponse.getResultCode().equals("1")) {
                                // The view count is stored as a string, so it is parsed,
                                // incremented and written back. "41" becomes "42". The callback
                                // counts the item reported, even if the pager has moved on since.
                                int count = Integer.parseInt(statusList.get(viewedPosition).getViewCount()) + 1;
                                statusList.get(viewedPosition).setViewCount(String.valueOf(count));
                                EventBusHolder.getEventBus().post(new StatusUpdateEvent("view", statusList.get(viewedPosition).getPostId(), statusList.get(viewedPosition).getType(),
                                        statusList.get(viewedPosition).getLikes(), statusList.get(viewedPosition).getAlreadyLiked(), String.valueOf(count)));
                            } else {
                                userSession.showMessage(actionResponse.getMessage());
                            }
                        } else if (actionResponse.getStatus().equals("2")) {
                            userSession.handleStatusTwo(actionResponse.getErrorMessage());
                        } else {
                            userSession.showMessage(actionResponse.getErrorMessage());
                        }
                    } catch (Exception e) {
                        // Exceptions here, such as a view count that Integer.parseInt cannot read,
                        // are only logged.
                        Log.d("exception_error", "statusView " + e.toString());
                    }
                }
            });
        }

    }

    /**
     * Requests the next page of the same list the caller opened. The page number is incremented
     * before the request, and it is not rolled back on failure.
     */
    private void loadMoreStatuses() {
        currentPage = currentPage + 1;

        JsonObject requestParams = (JsonObject) new Gson()
                .toJsonTree(new RequestSigner(OpenStatusActivity.this));

        // The profile id is sent whether or not the user is logged in.
        requestParams.addProperty("user_id", userSession.getProfileId());

        // Only "user_status_list" gets login_user. It is "true" only for a logged-in user who owns
        // the item at currentPosition. Because the load starts on the last index, that item is the
        // last one held.
        if (methodName.equalsIgnoreCase("user_status_list")) {
        if(userSession.isLogin()){
            if (statusList.get(currentPosition).getOwnerId().equals(userSession.getProfileId())) {
                requestParams.addProperty("login_user", "true");
            } else {
                requestParams.addProperty("login_user", "false");
            }
        }else {
            requestParams.addProperty("login_user", "false");
        }   }
        requestParams.addProperty("page", currentPage);
        requestParams.addProperty("lang_ids", userSession.getLanguageIds());
        requestParams.addProperty("method_name", methodName);

        ApiService requestInterface = ApiClient.getClient().create(ApiService.class);
        // The response is appended to statusList on the main thread, where Retrofit's Android
        // callbacks run.
        requestInterface.getStatuses(RequestSigner.base64Encode(requestParams.toString())).enqueue(new Callback<StatusListResponse>() {
            @Override
            public void onFailure(Call<StatusListResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                userSession.showMessage(getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onResponse(Call<StatusListResponse> call, Response<StatusListResponse> response) {
                try {

                    StatusListResponse statusListResponse = response.body();
                    if (statusListResponse.getStatus().equals("1")) {
                        // An empty page means no more items. isLoadingMore stays true, so no
                        // further request is made.
                        if (statusListResponse.getStatuses().size() == 0) {

                            reachedEnd = true;
                        } else {
                            // Compares the last id of the new page with the last id already held.
                            // For example, if the list ends with id 40 and the page also ends with
                            // 40, it is treated as the end and nothing is appended.
                            if (statusListResponse.getStatuses().get(statusListResponse.getStatuses().size() - 1).getPostId()
                                    .equals(statusList.get(statusList.size() - 1).getPostId())) {
                                reachedEnd = true;
                            } else {
                                // Appends to the end of the list the adapter shares. Because the
                                // load starts on the last index, currentPosition + 1 equals the
                                // old size. For example, 10 held items at position 9 plus 10 new
                                // ones gives an insertion starting at index 10 with a count of 10.
                                statusList.addAll(statusListResponse.getStatuses());

                                String allStr="";

                                for (int i = 0; i < statusList.size(); i++) {
                                    allStr += statusList.get(i).getPostId() + ", ";

                                }

                                // This is the only place a load is re-enabled; a successful append
                                // lets the next arrival at the last item trigger another load.
                                isLoadingMore = false;
                                // The adapter is told about items starting after the current
                                // position, passing the count of new items.
                                statusPagerAdapter.notifyItemRangeInserted(currentPosition + 1, statusListResponse.getStatuses().size());
                            }
                        }

                    } else if (statusListResponse.getStatus().equals("2")) {
                        userSession.handleStatusTwo(statusListResponse.getMessage());
                    } else {
                        userSession.showMessage(statusListResponse.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", "getSetContent " + e.toString());
                    // Both an exception and a null body end here, and isLoadingMore remains true.
                    userSession.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }

    /**
     * Resets the shared counter first, so the next interval counts from zero whether or not an ad
     * appears. It does nothing more when there is no ad config or the config is disabled.
     * Otherwise it shows a loading dialog and loads an interstitial from the network the config
     * names: "startapp", "admob" or "facebook".
     */
    public void showInterstitialAd() {

        AdState.adCounter = 0;
        AdConfig data = AdState.currentAdConfig;
        if (data != null)
            if (data.isEnabled()) {

                // A local dialog, separate from the report dialog field. Each network's callbacks
                // dismiss it once the ad loads, shows or fails.
                ProgressDialog progressDialog = new ProgressDialog(OpenStatusActivity.this);
                progressDialog.show();
                progressDialog.setMessage(getResources().getString(R.string.loading));
                progressDialog.setCancelable(false);

                switch (AdState.currentAdConfig.getNetwork()) {
                    case "startapp":

                        // Loads a StartApp ad in offerwall mode and shows it as soon as it
                        // arrives. The dialog is dismissed when the ad is displayed, hidden or not
                        // displayed, or when loading fails.
                        startAppAd = new StartAppAd(this);
                        startAppAd.loadAd(com.startapp.sdk.adsbase.StartAppAd.AdMode.OFFERWALL, new com.startapp.sdk.adsbase.adlisteners.AdEventListener() {


                            @Override
                            public void onReceiveAd(com.startapp.sdk.adsbase.Ad arg0) {

                                Log.e("STARTAPP", " interstitial ad received");
                                startAppAd.showAd(new AdDisplayListener() {
                                    @Override
                                    public void adHidden(com.startapp.sdk.adsbase.Ad arg0) {

                                        progressDialog.dismiss();
                                        // Listener for the event that the ad has been hidden.
                                    }

                                    @Override
                                    public void adDisplayed(com.startapp.sdk.adsbase.Ad arg0) {
                                        Log.e("STARTAPP", " interstitial ad displayed.");
                                        progressDialog.dismiss();
                                        // The field is cleared once the ad has been shown, so the
                                        // instance is not kept.
                                        startAppAd = null;
                                        // Listener for the event that the ad has been displayed.
                                    }

                                    @Override
                                    public void adClicked(com.startapp.sdk.adsbase.Ad ad) {
                                        // Listener for the event that the ad has been clicked.
                                    }

                                    @Override
                                    public void adNotDisplayed(com.startapp.sdk.adsbase.Ad arg0) {
                                        // Listener for the event that the ad has not been shown.
                                        Log.e("STARTAPP", " interstitial ad not displayed.");
                                        progressDialog.dismiss();
                                    }

                                });
                            }

                            @Override
                            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad arg0) {
                                // Start App's ad has failed to load.
                                Log.e("STARTAPP", " failed to receive intertitial ad");
                                progressDialog.dismiss();

                            }

                        });

                        break;
                    case "admob":

                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

                        // Loads an AdMob interstitial with the configured unit id and shows it as
                        // soon as it loads. The field holds it only until it has been shown.
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(OpenStatusActivity.this, AdState.currentAdConfig.getAdUnitId(), adRequest,
                                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                                        // Handle the error
                                        Log.i("INTERSTITIAL", loadAdError.getMessage());
                                        // A failed load leaves no ad stored and closes the loading
                                        // dialog.
                                        interstitialAd = null;
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd loadedAd) {
                                        interstitialAd = loadedAd;
                                        Log.i("INTERSTITIAL", "onAdLoaded");

                                        if (interstitialAd != null) {
                                            interstitialAd.show(OpenStatusActivity.this);
                                            progressDialog.dismiss();
                                            // The full-screen callback is attached after show()
                                            // has been called; it clears the field when the ad
                                            // appears.
                                            interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {

                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    // Called when fullscreen content is dismissed.
                                                    Log.d("TAG", "The ad was dismissed.");
                                                }


                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    // Called when fullscreen content is shown.
                                                    // Make sure to set your reference to null so you don't
                                                    // show it a second time.
                                                    interstitialAd = null;

                                                    Log.d("TAG", "The ad was shown.");
                                                }
                                            });
                                        } else {
                                            Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                            progressDialog.dismiss();
                                        }

                                    }
                                });

                        break;
                    case "facebook":
                        AdSettings.addTestDevice("8c21248a-d857-4055-8c70-c63087d04119");

                        // A new Audience Network interstitial is created for each call, using the
                        // configured placement id.
                        InterstitialAd facebookinterstitialAd = new InterstitialAd(this, AdState.currentAdConfig.getAdUnitId());

                        InterstitialAdListener listener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                                //On Interstitial Ad Displayed
                            }

                            @Override
                            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                //On Interstitial Ad dismissed
                            }

                            @Override
                            public void onError(com.facebook.ads.Ad ad, AdError adError) {

                                progressDialog.dismiss();
                                Log.e("INTERSTITIALADS", "facebook: " + adError.getErrorMessage());
                                //Ad Error
                            }

                            // Loading closes the dialog and immediately shows the ad; errors close
                            // the dialog and log the message.
                            @Override
                            public void onAdLoaded(com.facebook.ads.Ad ad) {

                                progressDialog.dismiss();
                                facebookinterstitialAd.show();
                            }

                            @Override
                            public void onAdClicked(com.facebook.ads.Ad ad) {
                                //Ad Clicked

                            }

                            @Override
                            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                                //On Impression logged for the ad

                            }


                        };

                        // The listener and CacheFlag.ALL go into the load config; loading starts
                        // here, and the listener above handles the outcome.
                        facebookinterstitialAd.loadAd(
                                facebookinterstitialAd.buildLoadAdConfig()
                                        .withAdListener(listener)
                                        .withCacheFlags(CacheFlag.ALL)
                                        .build());

                        break;
                }
            }
    }

    /**
     * Opens a bottom dialog for the current item's comments. Clearing the adapter, the page and
     * the end flag means each opening starts from page 1 with an emptied list, because
     * loadComments clears the list while the adapter is null.
     */
    @Override
    public void showComments() {
        commentAdapter = null;
        commentPage = 1;
        noMoreComments = false;

        // Uses the DialogSlideAnim style, with full width and bottom gravity set below, so the
        // sheet sits at the bottom of the screen.
        Dialog commentDialog = new Dialog(this, R.style.DialogSlideAnim);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setCancelable(true);
        commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commentDialog.setContentView(R.layout.activity_comments_willdev);
        commentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        commentDialog.getWindow().setGravity(Gravity.BOTTOM);

        commentInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft input mode is set on the activity window, not on the dialog's window.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ImageView ivClose;
        ImageView ivSend;
        ImageView ivuserImage;

        noCommentsView = commentDialog.findViewById(R.id.con_noDataFound);
        commentProgressBar = (ProgressBar) commentDialog.findViewById(R.id.progressbar_comment);
        ivClose = (ImageView) commentDialog.findViewById(R.id.imageView_close_comment);
        commentEditText = (TextInputEditText) commentDialog.findViewById(R.id.editText_comment);
        ivSend = (ImageView) commentDialog.findViewById(R.id.ivSend);
        ivuserImage = (ImageView) commentDialog.findViewById(R.id.imageView_comment);
        TextView commentNoDataFound = (TextView) noCommentsView.findViewById(R.id.tvNothingToShow);
        commentRecyclerView = (RecyclerView) commentDialog.findViewById(R.id.recyclerView_comment);

        // The shared empty-state view gets the first-comment prompt text.
        commentNoDataFound.setText(getString(R.string.first_comment));

        // Loads the saved avatar with Glide only for logged-in users with a non-empty image value;
        // otherwise the layout's default image remains.
        if (userSession.isLogin()) {
            String avtar = userSession.prefs.getString(userSession.userImageKey, null);
            if (avtar != null && !avtar.equals("")) {
                com.bumptech.glide.Glide.with(OpenStatusActivity.this).load(avtar).placeholder(R.drawable.ic_user_avatar).into(ivuserImage);
            }
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        commentRecyclerView.setLayoutManager(mLayoutManager);
        // Each scroll to the end waits one second, then increments the page and loads it. Once
        // noMoreComments is true, it marks the adapter's end instead. The flag only becomes true
        // while an adapter exists, so commentAdapter is not null in that branch.
        commentRecyclerView.addOnScrollListener(new EndlessLinearScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (!noMoreComments) {
                    new Handler().postDelayed(() -> {
                        commentPage = commentPage + 1;
                        loadCurrentComments();
                    }, 1000);
                } else {
                    commentAdapter.setEndReached();
                }

            }
        });

        ivClose.setOnClickListener(view -> commentDialog.dismiss());

        // For a logged-in user, the comment must be non-empty and the network available. The
        // keyboard is then hidden and the comment posted for the item at currentPosition. A user
        // who is not logged in is sent to the Login activity after AdManager.adsTestMode is set.
        ivSend.setOnClickListener(view -> {
            if (userSession.isLogin()) {
                commentEditText.setError(null);
                String commentMessage = commentEditText.getText().toString();
                if (!(commentMessage.equals("") || commentMessage.isEmpty())) {
                    if (userSession.isNetworkAvailable()) {

                        commentEditText.clearFocus();
                        commentInputManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
                        postComment(userSession.getProfileId(), commentMessage, statusList.get(currentPosition).getPostId(), statusList.get(currentPosition).getType());

                    } else {
                        Toast.makeText(OpenStatusActivity.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    commentEditText.requestFocus();
                    commentEditText.setError(getResources().getString(R.string.please_enter_comment));
                }
            } else {
                AdManager.adsTestMode = true;
                startActivity(new Intent(OpenStatusActivity.this, Login.class));
            }
        });

        // The first page is requested before the dialog appears. With the adapter null,
        // loadComments clears the list and shows the spinner.
        loadCurrentComments();
        commentDialog.show();

    }

    /**
     * Sends the profile id when logged in and "0" otherwise. When offline, it hides the spinner
     * and shows a message without making a request.
     */
    private void loadCurrentComments() {
        if (userSession.isNetworkAvailable()) {
            if (userSession.isLogin()) {
                loadComments(statusList.get(currentPosition).getPostId(), userSession.getProfileId(), statusList.get(currentPosition).getType());
            } else {
                loadComments(statusList.get(currentPosition).getPostId(), "0", statusList.get(currentPosition).getType());
            }
        } else {
            commentProgressBar.setVisibility(View.GONE);
            userSession.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * A null adapter marks a first-page load, which clears the shared list and shows the spinner.
     * The response either creates the adapter on the first non-empty page or refreshes it on later
     * pages.
     */
    public void loadComments(String postID, String userID, String type) {
        if (commentAdapter == null) {
            comments.clear();
            commentProgressBar.setVisibility(View.VISIBLE);
        }

        JsonObject requestParams = (JsonObject) new Gson()
                .toJsonTree(new RequestSigner(OpenStatusActivity.this));

        requestParams.addProperty("post_id", postID);
        requestParams.addProperty("user_id", userID);
        requestParams.addProperty("type", type);

        requestParams.addProperty("page", commentPage);
        requestParams.addProperty("method_name", "get_all_comments");

        ApiService requestInterface = ApiClient.getClient().create(ApiService.class);
        requestInterface.getComments(RequestSigner.base64Encode(requestParams.toString())).enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                commentProgressBar.setVisibility(View.GONE);
                userSession.showMessage(getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onResponse(Call<CommentListResponse> call, Response<CommentListResponse> response) {
                try {

                    CommentListResponse commentListResponse = response.body();

                    if (commentListResponse.getStatus().equals("1")) {


                        // An empty page marks the end only when an adapter already exists. If the
                        // first page is empty, the adapter stays null, the empty view is shown,
                        // and a later post creates the adapter.
                        if (commentListResponse.getComments().size() == 0) {
                            if (commentAdapter != null) {
                                commentAdapter.setEndReached();
                                noMoreComments = true;
                            }
                        } else {
                            // Pages are appended in arrival order, after any comments already
                            // loaded.
                            comments.addAll(commentListResponse.getComments());
                        }
                        if (commentAdapter == null) {
                            if (comments.size() == 0) {
                                noCommentsView.setVisibility(View.VISIBLE);
                            } else {
                                // Example: a first page of 10 comments creates the adapter over
                                // the shared list. If page 2 then comes back empty, setEndReached
                                // is called and noMoreComments becomes true.
                                commentAdapter = new CommentAdapter(OpenStatusActivity.this, comments);
                                commentRecyclerView.setAdapter(commentAdapter);
                            }
                        } else {
                            // The adapter wraps the same list, so refreshing it is enough to show
                            // the appended comments.
                            commentAdapter.refresh();
                        }


                    } else if (commentListResponse.getStatus().equals("2")) {
                        userSession.handleStatusTwo(commentListResponse.getMessage());

                    } else {
                        // Any status other than "1" or "2" shows the empty view and the server
                        // message.
                        noCommentsView.setVisibility(View.VISIBLE);
                        userSession.showMessage(commentListResponse.getMessage());
                    }
                    // Hides the spinner for both the "1" and "2" paths and for other statuses; the
                    // catch hides it separately.
                    commentProgressBar.setVisibility(View.GONE);

                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    userSession.showMessage(getResources().getString(R.string.failed_try_again));
                    commentProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posts a comment on the given item. On status "1" with result "1", it hides the empty view
     * and clears the input. It then inserts the returned comment at index 0, posts a CommentEvent
     * of kind "add" on the event bus, scrolls to the top, and creates or refreshes the adapter.
     */
    public void postComment(String userID, String commentMessage, String postId, String type) {
        JsonObject requestParams = (JsonObject) new Gson()
                .toJsonTree(new RequestSigner(OpenStatusActivity.this));

        requestParams.addProperty("user_id", userID);
        requestParams.addProperty("post_id", postId);
        requestParams.addProperty("type", type);
        requestParams.addProperty("comment_text", commentMessage);
        requestParams.addProperty("method_name", "add_status_comment");

        ApiService requestInterface = ApiClient.getClient().create(ApiService.class);
        requestInterface.addComment(RequestSigner.base64Encode(requestParams.toString())).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                Log.e("fail", t.toString());

                userSession.showMessage(getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                try {

                    CommentResponse commentResponse = response.body();

                    if (commentResponse.getStatus().equals("1")) {
                        if (commentResponse.getResultCode().equals("1")) {
                            noCommentsView.setVisibility(View.GONE);
                            commentEditText.setText("");
                            // The Comment is built from the fields the server returns, plus the
                            // post id the caller passed. Inserting at index 0 puts it at the top,
                            // which the scroll to position 0 below brings into view.
                            comments.add(0, new Comment(commentResponse.getCommentId(), commentResponse.getUserId(), commentResponse.getUserName(), commentResponse.getUserImage(), postId, commentResponse.getText(), commentResponse.getCreatedAt(), commentResponse.getCommentTime()));

                            // The event carries the server's comment count and the new comment's
                            // fields, so event-bus subscribers can update their own copies.
                            CommentEvent event =
                                    new CommentEvent(
                                            commentResponse.getCommentCount(), "",
                                            commentResponse.getCommentId(),
                                            commentResponse.getUserName(),
                                            commentResponse.getText(),
                                            commentResponse.getMessage(), commentResponse.getPostId(),
                                            commentResponse.getCreatedAt(), commentResponse.getUserId(), commentResponse.getUserImage(), commentResponse.getStatusType(),"add");

                            EventBusHolder.getEventBus().post(event);


                            if (commentRecyclerView.getLayoutManager() != null) {
                                commentRecyclerView.getLayoutManager().scrollToPosition(0);
                            }

                            // If no adapter exists, for example because the first page was empty,
                            // the new comment creates one; otherwise a refresh shows it.
                            if (commentAdapter == null) {
                                commentAdapter = new CommentAdapter(OpenStatusActivity.this, comments);
                                commentRecyclerView.setAdapter(commentAdapter);
                            } else {
                                commentAdapter.refresh();
                            }

                        }
                    } else if (commentResponse.getStatus().equals("2")) {
                        userSession.handleStatusTwo(commentResponse.getErrorMessage());
                    } else {
                        userSession.showMessage(commentResponse.getErrorMessage());
                    }

                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    // Exceptions, including a null body from an unsuccessful response, show only
                    // the generic failure message; the typed text stays in the field.
                    userSession.showMessage(getResources().getString(R.string.failed_try_again));

                }
            }
        });
    }
}
