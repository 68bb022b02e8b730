/*
 * Opens `ViewStatusActivity` for one status through `openSingleStatus` and checks what it counts
 * and records: likes, views, favourites, follows, downloads, comments, copying and opening the
 * uploader's profile. It also checks vertical swipes into the home feed, the end of the last page,
 * sharing only fully downloaded media, and guests being sent to login. Static helpers drive the
 * viewer (`swipe`, `next`, `shareToWhatsApp`) and read it (`shown`, `drawn`). `droppingUrl` serves
 * responses that end early. Counts are compared with the store totals through
 * `OpenStatusJobTest.total`.
 */
package com.evvetro.status_app.activity;

import static com.evvetro.status_app.activity.OpenStatusJobTest.install;
import static com.evvetro.status_app.activity.OpenStatusJobTest.total;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.service.DownloadIGService;
import com.evvetro.status_app.util.AdState;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Store;

/** Job 6: the single-status viewer, opened as a notification opens it. */
@RunWith(RobolectricTestRunner.class)
public class ViewStatusJobTest extends AppTestSupport {

    /** The title or quote on screen. */
    static String shown(ViewStatusActivity viewer) {
        // Quote statuses show their quote and others show their title, so the visible one is taken
        // as the status's text.
        TextView quote = viewer.findViewById(R.id.textViewQuote);
        return quote.getVisibility() == View.VISIBLE ? quote.getText().toString()
                : ((TextView) viewer.findViewById(R.id.textViewTitle)).getText().toString();
    }

    /** A vertical fling over the status (dy < 0: up, to the next one), and its animation. */
    static void swipe(ViewStatusActivity viewer, float dy) {
        // Down at (300, 300), then four moves of dy/4 each with 10 ms of looper time between them
        // so the gesture has speed, then up at 300 + dy. For dy = -400 the moves reach y 200, 100,
        // 0 and -100. The two seconds of idling let the animation end.
        View status = viewer.findViewById(R.id.statusLayout);
        long t = SystemClock.uptimeMillis();
        status.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int step = 1; step <= 4; step++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            t = SystemClock.uptimeMillis();
            status.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 300 + dy * step / 4, 0));
        }
        t = SystemClock.uptimeMillis();
        status.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 300 + dy, 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> viewer.findViewById(R.id.controlsLayout).getVisibility() == View.VISIBLE);
    }

    /** Swipes up to the next status; at the end of the list the first swipe loads the next page. */
    static void next(ViewStatusActivity viewer) {
        // If the text has not changed after a swipe, the viewer was at the end of its list and has
        // started loading the next page. The second swipe is made after the progress bar has gone.
        String before = shown(viewer);
        swipe(viewer, -400);
        if (before.equals(shown(viewer))) {
            waitFor(() -> viewer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            swipe(viewer, -400);
        }
    }

    /** A media address whose server sends the start of the file, then the connection drops. */
    static String droppingUrl(String name) throws IOException {
        // Port 0 picks a free port. The server socket is never closed, and the loop ends only when
        // `accept` throws.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread answer = new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = socket.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        // Reads request headers up to the blank line that ends them, so the reply
                        // comes after the whole request.
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) { }
                        // The chunk size announces more bytes than "partial" supplies, and closing
                        // the socket then cuts the body short, so the client sees an incomplete
                        // download.
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\npartial".getBytes());
                    }
                }
            } catch (IOException e) {
                // the test is over
            }
        });
        // As a daemon thread it cannot keep the JVM alive after the tests end.
        answer.setDaemon(true);
        answer.start();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/media/" + name;
    }

    static void shareToWhatsApp(ViewStatusActivity viewer) {
        viewer.findViewById(R.id.imageViewShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWhatsApp).performClick();
    }

    static int drawn(View image) {
        // Returns the resource id the drawable was built from. The view must be an `ImageView`.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void viewerCountsActsAndMovesThroughTheList() throws Exception {
        loggedIn("1");
        ViewStatusActivity viewer = openSingleStatus("18", "image");
        assertTrue(texts(viewer).containsAll(List.of("Lights festival", "Leo Park", "Follow")));

        // The like is confirmed in two places: a row in the store and the on-screen count equal to
        // the store's total for the status.
        viewer.findViewById(R.id.imageViewLike).performClick();
        waitFor(() -> server.store.find("likes", "user_id", "1", "post_id", "18") != null
                && texts(viewer).contains(String.valueOf(total(server.store, "18", "likes"))));
        assertEquals(R.drawable.ic_heart_red, drawn(viewer.findViewById(R.id.imageViewLike)));
        // Opening the viewer as user 1 has already recorded a view.
        assertNotNull(server.store.find("views", "user_id", "1", "post_id", "18"));
        assertTrue(texts(viewer).contains(String.valueOf(total(server.store, "18", "views"))));

        viewer.findViewById(R.id.imageViewFavourite).performClick();
        waitFor(() -> drawn(viewer.findViewById(R.id.imageViewFavourite)) == R.drawable.ic_fav_hov);
        assertNotNull(server.store.find("favourites", "user_id", "1", "post_id", "18"));

        viewer.findViewById(R.id.layoutFollow).performClick();
        waitFor(() -> viewer.findViewById(R.id.layoutFollow).getVisibility() == View.GONE);
        // The follow targets the status's uploader, user 3, and hides the follow control once it
        // is done.
        assertNotNull(server.store.find("follows", "follower_id", "1", "user_id", "3"));

        // Write access is granted first so that the download goes ahead. The download is recorded
        // on the server, and the file appears only after the test runs the service it started.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.imageViewDownload).performClick();
        waitFor(() -> server.store.find("downloads", "user_id", "1", "post_id", "18") != null);
        Intent download = shadowOf(viewer.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadIGService.class, download).create().startCommand(0, 1);
        waitFor(() -> new File(AdState.downloadImagePath, "18.jpg").exists());

        // The package is installed first so the share dialog's button leads to a chooser aimed at
        // it.
        install("com.whatsapp");
        viewer.findViewById(R.id.imageViewShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWhatsApp).performClick();
        waitFor(() -> shadowOf(viewer.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        viewer.findViewById(R.id.imageViewComment).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        // An empty thread shows this prompt. The sent comment must then appear with the author's
        // name and be stored.
        waitFor(() -> texts(comments.getWindow().getDecorView()).contains("Be the first to comment"));
        ((EditText) comments.findViewById(R.id.editText_comment)).setText("Bright lights");
        comments.findViewById(R.id.ivSend).performClick();
        waitFor(() -> texts(comments.findViewById(R.id.recyclerView_comment)).containsAll(List.of("Demo User", "Bright lights")));
        assertNotNull(server.store.find("comments", "post_id", "18", "comment_text", "Bright lights"));
        comments.dismiss();

        viewer.findViewById(R.id.imageViewMore).performClick();
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Copy"));
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_copy_statusOptions).performClick();
        String copied = ((ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // Copy puts the status's media address on the clipboard, which ends with the image's media
        // path.
        assertTrue(copied.endsWith("/media/i2.jpg"));

        viewer.findViewById(R.id.imageViewUser).performClick();
        Intent profile = shadowOf(viewer.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The uploader's avatar opens `ProfileActivity` with the uploader's id.
        assertEquals("3", profile.getStringExtra("id"));

        // Back at the launched status stays; past it the viewer pages on into the home feed.
        swipe(viewer, 400);
        assertEquals("Lights festival", shown(viewer));
        next(viewer);
        assertEquals("Quiet night", shown(viewer));
        swipe(viewer, 400);
        assertEquals("Lights festival", shown(viewer));
        // No loading dialog may remain after paging back and forth.
        assertFalse(dialogTexts().contains(viewer.getString(R.string.loading)));
    }

    @Test
    public void viewerShowsTheEndAfterTheLastPage() throws Exception {
        // Every status except 18 is made inactive, so the feed after it has nothing left and the
        // first swipe up reaches the last-page message.
        for (JsonObject status : server.store.rows("statuses", s -> !Store.s(s, "post_id").equals("18"))) {
            status.addProperty("active", "false");
        }
        ViewStatusActivity viewer = openSingleStatus("18", "image");
        swipe(viewer, -400);
        waitFor(() -> texts(viewer).contains(viewer.getString(R.string.last_page)));
        // A further swipe at the end keeps the same status and the message.
        swipe(viewer, -400);
        assertEquals("Lights festival", shown(viewer));
        assertTrue(texts(viewer).contains(viewer.getString(R.string.last_page)));
    }

    @Test
    public void viewerSharesOnlyAWholeDownload() throws Exception {
        install("com.whatsapp");
        // Both media addresses are swapped for ones whose downloads end early.
        server.store.find("statuses", "post_id", "18").addProperty("status_image", droppingUrl("i2.jpg"));
        server.store.find("statuses", "post_id", "17").addProperty("video_url", droppingUrl("v1.mp4"));
        // Each row holds a status id, its type, and the cache file name that a share would have
        // written.
        for (String[] status : new String[][]{{"18", "image", "file18.jpg"}, {"17", "video", "file17.mp4"}}) {
            ViewStatusActivity viewer = openSingleStatus(status[0], status[1]);
            shareToWhatsApp(viewer);
            waitFor(() -> dialogTexts().contains(viewer.getString(R.string.failed_try_again)));
            // A failed download starts no share and leaves no partial file behind.
            assertNull(shadowOf(viewer.getApplication()).getNextStartedActivity());
            assertFalse(new File(viewer.getExternalCacheDir(), status[2]).exists());
        }
        ViewStatusActivity viewer = openSingleStatus("21", "video");
        shareToWhatsApp(viewer);
        waitFor(() -> shadowOf(viewer.getApplication()).peekNextStartedActivity() != null);
        Uri video = shadowOf(viewer.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", video.getScheme());
        // A status with intact media shares a file URI whose length equals that of the source
        // video, which shows that the whole file was written.
        assertEquals(new File("stubs/server/media/v1.mp4").length(), new File(video.getPath()).length());
    }

    @Test
    public void viewerWithoutItsDetailsStillShowsItsControls() throws Exception {
        loggedIn("1");
        returningUser();
        // The viewer is reached through `SplashScreen` with the extras that a notification
        // carries.
        Robolectric.buildActivity(SplashScreen.class, new Intent().putExtra("type", "single_status")
                .putExtra("id", "18").putExtra("status_type", "image")).setup();
        launchNext();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The server is stopped after the splash has queued the viewer and before the viewer is
        // created, so the viewer's own requests fail and only the data it already has can show.
        server.stop();
        ViewStatusActivity viewer = (ViewStatusActivity) launchNext();
        waitFor(() -> viewer.findViewById(R.id.controlsLayout).getVisibility() == View.VISIBLE);
        assertTrue(texts(viewer).containsAll(List.of("Lights festival", "Follow")));
    }

    @Test
    public void viewerCountsAViewOnceWhenItComesBack() throws Exception {
        loggedIn("1");
        ViewStatusActivity viewer = openSingleStatus("18", "image");
        waitFor(() -> server.store.find("views", "user_id", "1", "post_id", "18") != null);
        String views = String.valueOf(total(server.store, "18", "views"));
        waitFor(() -> texts(viewer).contains(views));
        // Opening the profile and then pausing and resuming simulates leaving and coming back.
        // After the callbacks have been answered, the view count on screen must be unchanged.
        viewer.findViewById(R.id.imageViewUser).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(viewer);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(viewer);
        waitFor(() -> viewer.findViewById(R.id.controlsLayout).getVisibility() == View.VISIBLE && OpenStatusJobTest.answered());
        assertTrue(texts(viewer).contains(views));
    }

    @Test
    public void guestsLikeAndFavouriteGoToLogin() throws Exception {
        ViewStatusActivity viewer = openSingleStatus("18", "image");
        // As a guest, each tap starts `Login` instead of sending the action.
        viewer.findViewById(R.id.imageViewLike).performClick();
        assertEquals(Login.class.getName(), shadowOf(viewer.getApplication()).getNextStartedActivity().getComponent().getClassName());
        viewer.findViewById(R.id.imageViewFavourite).performClick();
        assertEquals(Login.class.getName(), shadowOf(viewer.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
