/*
 * Exercises uploads started from the "+" on user 1's profile tab. `openUpload` reaches a chosen
 * upload screen, and `videoUploadStarted` picks a file, fills the form and returns the intent for
 * `VideoUploadService`, which each test then runs itself with `Robolectric.buildService`. The
 * video tests check the progress notification, stopping from the notification, a refusal by the
 * server, and a missing server, mostly by pointing `AdState.apiUrl` at local sockets. The GIF test
 * uploads directly from its screen. `main` is kept so that the profile list can be checked after
 * an upload.
 */
package com.evvetro.status_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;
import com.evvetro.status_app.service.VideoUploadService;
import com.evvetro.status_app.util.AdState;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Job 15: upload, from the "+" in the main toolbar. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest extends AppTestSupport {

    /**
     * The same application object serves for granting permissions, reading notifications and
     * reading the queues of started services and toasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by `openUpload`. Tests read it to see the new status appear in the profile list.
     */
    private Activity main;

    /** The main screen on the profile tab of user 1, then "+" and the upload choice. */
    private Activity openUpload(int button) throws Exception {
        returningUser();
        loggedIn("1");
        // Read access is granted before launch so the upload screens find the permission already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        launchNext();
        main = launchNext();
        ((BottomNavigationView) main.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.profile);
        // The user sees their statuses (the newest, 25, is user 1's) before tapping "+".
        String newest = server.store.find("statuses", "post_id", "25").get("status_title").getAsString();
        waitFor(() -> texts(main).contains(newest));
        // "+" opens a chooser screen. It is ready once its content, including "English", is shown,
        // and then the given button opens the matching upload screen.
        main.findViewById(R.id.button_add).performClick();
        Activity upload = launchNext();
        waitFor(() -> texts(upload).contains("English"));
        upload.findViewById(button).performClick();
        return launchNext();
    }

    /** Answers the system picker as the device would, with the given file. */
    private static void pick(Activity screen, File file) {
        // Throws if nothing was started for a result, which is why callers wait for the picker's
        // intent before calling this.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * The tags are always "fun,new". Only the title differs between tests.
     */
    private static void fill(Activity screen, int titleField, String title, int tagsField) {
        ((EditText) screen.findViewById(titleField)).setText(title);
        ((EditText) screen.findViewById(tagsField)).setText("fun,new");
    }

    private JsonObject uploaded(String title) {
        // Returns the first status with that title. It throws if the upload never reached the
        // store.
        return server.store.rows("statuses", s -> s.get("status_title").getAsString().equals(title)).get(0);
    }

    private static File videoFile(int size) throws Exception {
        // Each call rewrites the same "clip.mp4" with size zero bytes. A size of 0 gives an empty
        // file.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[size]);
        return video;
    }

    /** Picks a video, fills its details and taps upload: the service intent the screen starts. */
    private Intent videoUploadStarted(String title, int size) throws Exception {
        Activity screen = openUpload(R.id.button_upload_video);
        screen.findViewById(R.id.button_video_upload_pick).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        File video = videoFile(size);
        // Registers a 90 by 160 frame at time 0 for this file, so the screen's thumbnail read
        // succeeds. The frame is taller than it is wide, and the layout is later expected to be
        // "Portrait".
        ShadowMediaMetadataRetriever.addFrame(app, Uri.fromFile(video), 0, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        pick(screen, video);
        fill(screen, R.id.editText_video_upload_title, title, R.id.editText_video_upload_tags);
        screen.findViewById(R.id.button_video_upload).performClick();
        // The screen only asks for the service, so the intent is returned for the test to run the
        // service under its own control.
        return shadowOf(app).getNextStartedService();
    }

    /** The notification's custom view as the status bar shows it. */
    private View shown(Notification notification) {
        // The notification's `RemoteViews` are inflated into a throwaway parent so that their
        // texts can be read and their views clicked.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void videoIsUploadedWithProgressAndListedInTheUsersStatuses() throws Exception {
        Intent start = videoUploadStarted("My new clip", 200_000);
        // The service is created and started with start id 1, and the test waits until it stops
        // itself, which marks the upload's end.
        ServiceController<VideoUploadService> service = Robolectric.buildService(VideoUploadService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 106 shows the finished progress in its custom view.
        assertTrue(texts(shown(shadowOf(notifications).getNotification(106))).contains("Uploading video (100 %)"));

        JsonObject status = uploaded("My new clip");
        assertEquals("video", status.get("status_type").getAsString());
        assertEquals("1", status.get("user_id").getAsString());
        assertEquals("Portrait", status.get("status_layout").getAsString());
        waitFor(() -> texts(main).contains("My new clip"));
    }

    @Test
    public void stoppingFromTheNotificationCancelsTheUpload() throws Exception {
        Intent start = videoUploadStarted("Never sent", 200_000);
        // A socket on a free local port with a backlog of 1 that never answers, so the upload
        // stays in progress until it is stopped.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            AdState.apiUrl = "http://127.0.0.1:" + stalled.getLocalPort() + "/api/";
            ServiceController<VideoUploadService> service = Robolectric.buildService(VideoUploadService.class, start).create().startCommand(0, 1);
            // Blocks until the service connects, so the notification exists before it is read.
            Socket upload = stalled.accept();
            Notification notification = shadowOf(service.get()).getLastForegroundNotification();
            shown(notification).findViewById(R.id.relativeLayout_nf).performClick();
            Intent stop = shadowOf(app).getNextStartedService();
            // Tapping the notification's layout starts the service again with the stop action.
            assertEquals("com.vu.action.STOP", stop.getAction());
            // Android 12+ refuses a PendingIntent that names no mutability.
            assertNotNull(PendingIntent.getService(app, 0, stop, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
            // The stop intent is delivered as start id 2. The service must stop itself at once.
            service.withIntent(stop).startCommand(0, 2);
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            // The cancelled call drops the connection at once (OkHttp's own timeouts take 10 s), so
            // the stalled server reads to its end.
            upload.setSoTimeout(5_000);
            InputStream in = upload.getInputStream();
            try {
                // Drains the request body until end of stream. A reset also ends the loop, through
                // the catch.
                while (in.read(new byte[8192]) != -1) {
                }
            } catch (SocketException reset) {
                // dropped
            }
        }
    }

    @Test
    public void anUploadTheServerRefusesIsNotReportedAsUploaded() throws Exception {
        // an empty video: the server answers that the video part is missing
        Intent start = videoUploadStarted("Empty clip", 0);
        ServiceController<VideoUploadService> service = Robolectric.buildService(VideoUploadService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // The toast carries the server's own error text, not a generic success message.
        assertEquals("Missing file: video_local", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadWithNoServerStopsAndSaysItFailed() throws Exception {
        Intent start = videoUploadStarted("No server", 200_000);
        // The port is bound and then closed at once, so nothing listens on it and the connection
        // is refused, which leads to the generic failure toast.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            AdState.apiUrl = "http://127.0.0.1:" + gone.getLocalPort() + "/api/";
        }
        ServiceController<VideoUploadService> service = Robolectric.buildService(VideoUploadService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(app.getString(R.string.failed_try_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gifIsUploadedFromTheGifScreen() throws Exception {
        Activity screen = openUpload(R.id.button_upload_gif);
        screen.findViewById(R.id.button_gif_upload_pick).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        File gif = new File(app.getFilesDir(), "fun.gif");
        // The copied file is the GIF that the server's media folder holds, so the picked file is a
        // real GIF.
        Files.copy(new File("stubs/server/media/g1.gif").toPath(), gif.toPath());
        pick(screen, gif);
        fill(screen, R.id.editText_gif_upload_title, "My new gif", R.id.editText_gif_upload_tags);
        screen.findViewById(R.id.button_gif_upload).performClick();

        // Unlike a video, the GIF upload runs from its own screen, which finishes once the server
        // has accepted the upload.
        waitFor(() -> screen.isFinishing());
        assertEquals("gif", uploaded("My new gif").get("status_type").getAsString());
        waitFor(() -> texts(main).contains("My new gif"));
    }
}
