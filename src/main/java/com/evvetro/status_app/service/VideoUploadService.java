/*
 * Runs a foreground service that uploads one video, its thumbnail and its metadata as a single
 * multipart POST and shows the upload's progress in a custom notification. A START intent copies
 * its extras into fields and reads the video's width and height to pick a layout, then calls
 * startUpload. startUpload builds the request on a new thread and enqueues it with OkHttp. The
 * response and failure callbacks move back to the main thread to stop the service and show a
 * toast. A STOP intent, sent by tapping the notification, cancels the call tagged "c_vu" and stops
 * the service.
 */
package com.evvetro.status_app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.StatusEvent;

import app.feed.response.ActionResponse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressUIListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;

public class VideoUploadService extends Service {

    private OkHttpClient httpClient;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * orientation keeps its default of 1 when neither the video nor the thumbnail gives
     * dimensions. notificationId is shared by startForeground, each progress update and the cancel
     * calls, so they all act on one notification.
     */
    private int orientation = 1, notificationId = 106; //the orientation : 1 => landscape, 0 => portrait
    private RemoteViews notificationView;
    /**
     * These are filled from the START intent's extras. startUpload then overwrites videoLayout
     * from orientation, so the "video_layout" extra is never sent.
     */
    private String videoLayout, userId, categoryId, videoTitle, localVideoPath, thumbnailPath, langIds, videoTags;
    /**
     * This thread only builds and enqueues the request, and the transfer runs on OkHttp's
     * dispatcher. Interrupting the thread therefore does not stop an upload; cancelling the call
     * does.
     */
    private Thread uploadThread;
    private String channelId = "upload_video";

    /**
     * Code "1" redraws the progress bar and percentage. Code "2" ends foreground state and stops
     * the service. Any other code does nothing.
     */
    private void updateProgress(String videoWithTag, int progress) {
        switch (videoWithTag) {
            case "1":
                try {
                    notificationView.setProgressBar(R.id.progress, 100, progress, false);
                    notificationView.setTextViewText(R.id.nf_percentage, getResources().getString(R.string.upload_video) + " (" + progress + " %)");
                    // Changes to the RemoteViews appear only when the notification is posted
                    // again, so each progress step re-notifies with the same id.
                    notificationManager.notify(notificationId, notificationBuilder.build());
                } catch (Exception e) {
                    Log.d("progress_tag", e.toString());
                }
                break;
            case "2":
                // Passing false leaves the notification on screen. On success it stays with its
                // last progress; the failure paths cancel it themselves.
                stopForeground(false);
                stopSelf();
                break;
        }
    }

    /**
     * Needs the fields and orientation set first. It runs on a fresh thread each time it is
     * called, and the caller returns at once.
     */
    public void startUpload() {

        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (orientation == 1) {
                    videoLayout = "Landscape";
                } else {
                    videoLayout = "Portrait";
                }

                // A new client is made for each upload and kept in the field so the STOP branch
                // can search its dispatcher for the call.
                httpClient = new OkHttpClient();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(AdState.apiUrl);
                // The STOP branch finds the call to cancel by this tag.
                requestBuilder.tag("c_vu");

                File videoFile = new File(localVideoPath);
                File imageFile = new File(thumbnailPath);

                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);

                // Gson turns the signer's salt, sign and package_name fields into a JSON object.
                // The upload fields are added to it, and the whole object is sent base64-encoded
                // as the single "data" form part.
                JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(getApplicationContext()));
                params.addProperty("method_name", "user_video_upload");

                params.addProperty("cat_id", categoryId);
                params.addProperty("video_layout", videoLayout);
                params.addProperty("user_id", userId);
                params.addProperty("video_title", videoTitle);
                params.addProperty("lang_ids", langIds);
                params.addProperty("video_tags", videoTags);
                builder.addFormDataPart("data", RequestSigner.base64Encode(params.toString()));

                //upload thumbnail image file
                builder.addFormDataPart("video_thumbnail", imageFile.getName(), RequestBody.create(null, imageFile));

                //upload local video file
                builder.addFormDataPart("video_local", videoFile.getName(), RequestBody.create(null, videoFile));


                //use custom ProgressRequestBody
                requestBuilder.post(ProgressHelper.withProgress(builder.build(), new ProgressUIListener() {
                    @Override
                    public void onUIProgressChanged(long downloaded, long total, float progress, float networkSpeed) {
                        // progress is treated as a fraction, matching the bar's maximum of 100;
                        // 0.42 becomes 42 and shows "(42 %)".
                        updateProgress("1", (int) (progress * 100));
                    }

                    @Override
                    public void onUIProgressFinish() {
                        super.onUIProgressFinish();
                        // The flag is set back to true when the body has finished sending. The
                        // failure callback and the STOP branch set it too.
                        AdManager.interstitialEnabled = true;
                    }

                    @Override
                    public void onUIProgressStart(long contentLength) {
                        super.onUIProgressStart(contentLength);
                        Log.e("TAG", "onUIProgressStart:" + contentLength);
                    }

                }));

                // Callbacks run on an OkHttp thread, so notification changes and toasts are posted
                // to the main looper.
                httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.e("TAG", "=============onResponse===============");
                        Log.e("TAG", "request headers:" + response.request().headers());
                        Log.e("TAG", "response headers:" + response.headers());
                        // the body is all sent by now; only the server's answer tells whether it took it
                        String body = response.body().string();
                        // A non-2xx status skips parsing, which leaves reply null and takes the
                        // failure branch below.
                        ActionResponse reply = response.isSuccessful() ? new Gson().fromJson(body, ActionResponse.class) : null;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            updateProgress("2", 0);
                            // Success needs both status and success to equal "1". It posts a
                            // StatusEvent on the shared bus and leaves the notification showing.
                            if (reply != null && "1".equals(reply.getStatus()) && "1".equals(reply.getSuccess())) {
                                StatusEvent postEvent = new StatusEvent("");
                                EventBusHolder.getEventBus().post(postEvent);
                                Toast.makeText(VideoUploadService.this, "Video " + getString(R.string.upload_success_subtitle), Toast.LENGTH_SHORT).show();
                            } else {
                                notificationManager.cancel(notificationId);
                                // Shows the server's message when the reply has one, otherwise the
                                // generic failure text.
                                Toast.makeText(VideoUploadService.this, reply != null && reply.getMessage() != null ? reply.getMessage() : getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("TAG", "=============onFailure===============");
                        e.printStackTrace();
                        AdManager.interstitialEnabled = true;
                        // a call cancelled from the notification has already stopped the service
                        if (!call.isCanceled()) {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                updateProgress("2", 0);
                                notificationManager.cancel(notificationId);
                                Toast.makeText(VideoUploadService.this, getString(R.string.failed_try_again), Toast.LENGTH_SHORT).show();
                            });
                        }
                    }
                });
            }
        });
        uploadThread.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Builds the notification before any intent is handled, so the service is already in the
        // foreground when onStartCommand runs.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setChannelId(channelId);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.ic_small_icon);
        builder.setTicker(getResources().getString(R.string.ready_to_upload));
        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(true);
        notificationBuilder = builder;

        // custom view code (remoteviews)
        notificationView = new RemoteViews(getPackageName(), R.layout.my_custom_notification_willdev);
        notificationView.setTextViewText(R.id.nf_title, getString(R.string.app_name));
        notificationView.setProgressBar(R.id.progress, 100, 0, false);
        notificationView.setTextViewText(R.id.nf_percentage, getResources().getString(R.string.upload_video) + " (" + 0 + "%)");
        Intent i = new Intent(this, VideoUploadService.class);
        i.setAction("com.vu.action.STOP");
        // Tapping the notification's layout sends the STOP action back to onStartCommand.
        PendingIntent pendingSwitchIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        notificationView.setOnClickPendingIntent(R.id.relativeLayout_nf, pendingSwitchIntent);
        notificationBuilder.setCustomContentView(notificationView);
        // custom view code (remoteviews)

        // start service as foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getResources().getString(R.string.app_name);
            // On Android O and later a notification needs an existing channel, so the channel is
            // created before startForeground posts it.
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
        startForeground(notificationId, notificationBuilder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Calls stopForeground(false) and stopSelf once more while the service is already being
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(false);
        stopSelf();
    }

    /**
     * START and STOP are handled independently. Any other action, or the null intent of a sticky
     * restart, reaches neither branch.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // handling upload service
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.vu.action.START")) {
            userId = intent.getStringExtra("user_id");
            categoryId = intent.getStringExtra("cat_id");
            videoLayout = intent.getStringExtra("video_layout");
            videoTitle = intent.getStringExtra("video_title");
            localVideoPath = intent.getStringExtra("video_local");
            thumbnailPath = intent.getStringExtra("video_thumbnail");
            langIds = intent.getStringExtra("lang_ids");
            videoTags = intent.getStringExtra("video_tags");

            // change upload video orientation (landscape to display correct)
            try {

                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                // If the video's dimensions cannot be read, including a missing key that makes
                // parseInt throw, control falls to the thumbnail check.
                mediaMetadataRetriever.setDataSource(localVideoPath);
                int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                ));

                int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                ));
                mediaMetadataRetriever.release();


                // A 1080 by 1920 video gives 0, portrait. Square video counts as landscape.
                if (height > width) {
                    orientation = 0;
                } else {
                    orientation = 1;
                }
                startUpload();

            } catch (Exception e) {
                // fall back to the thumbnail's dimensions
                try {

                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // Only the image bounds are decoded, so the thumbnail's width and height are
                    // read without loading its pixels.
                    bitmapOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(thumbnailPath, bitmapOptions);

                    if (bitmapOptions.outHeight > bitmapOptions.outWidth) {
                        orientation = 0;
                    } else {
                        orientation = 1;
                    }

                    startUpload();
                } catch (Exception exc) {
                    // Both probes failed, so the upload goes ahead with whatever orientation
                    // already holds.
                    startUpload();
                    Log.d("error_show", exc.toString());
                }

            }
            // change upload video orientation (landscape to display correct)

        }

        // handling stop service
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.vu.action.STOP")) {
            try {
                if (httpClient != null) {
                    // Both queued and running calls are searched because the upload may not have
                    // started yet. A cancelled call still gets onFailure, which then skips its
                    // toast.
                    for (Call call : httpClient.dispatcher().queuedCalls()) {
                        if (call.request().tag().equals("c_vu")) {
                            call.cancel();
                        }
                    }
                    for (Call call : httpClient.dispatcher().runningCalls()) {
                        if (call.request().tag().equals("c_vu")) {
                            call.cancel();
                        }
                    }
                }
                if (uploadThread != null) {
                    uploadThread.interrupt();
                    // Cleared so a later STOP does not interrupt the old thread again.
                    uploadThread = null;
                }
                // A stop posts the same StatusEvent as a successful upload.
                StatusEvent postEvent = new StatusEvent("");
                EventBusHolder.getEventBus().post(postEvent);
                stopForeground(false);
                stopSelf();
                AdManager.interstitialEnabled = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to restart the service after it is killed. That restart
        // runs onCreate and its notification again, but no upload.
        return START_STICKY;
    }
}
