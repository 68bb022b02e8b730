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
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.j_2;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.RequestSigner;
import com.evvetro.status_app.util.StatusEvent;

import f.e.d.e_2;
import f.e.d.m;

import g.a.b.a.b;
import g.a.b.a.h_2;

import j.b0;
import j.c0;
import j.e0;
import j.f0;
import j.g0;

import java.io.File;
import java.io.IOException;

public class VideoUploadService extends Service {

    private c0 httpClient;
    private NotificationManager notificationManager;
    private j_2.e_2 notificationBuilder;
    private int orientation = 1, notificationId = 106; //the orientation : 1 => landscape, 0 => portrait
    private RemoteViews notificationView;
    private String videoLayout, userId, categoryId, videoTitle, localVideoPath, thumbnailPath, langIds, videoTags;
    private Thread uploadThread;
    private String channelId = "upload_video";

    private void updateProgress(String videoWithTag, int progress) {
        switch (videoWithTag) {
            case "1":
                try {
                    notificationView.setProgressBar(R.id.progress, 100, progress, false);
                    notificationView.setTextViewText(R.id.nf_percentage, getResources().getString(R.string.upload_video) + " (" + progress + " %)");
                    notificationManager.notify(notificationId, notificationBuilder.b());
                } catch (Exception e) {
                    Log.d("progress_tag", e.toString());
                }
                break;
            case "2":
                stopForeground(false);
                stopSelf();
                break;
        }
    }

    public void startUpload() {

        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (orientation == 1) {
                    videoLayout = "Landscape";
                } else {
                    videoLayout = "Portrait";
                }

                httpClient = new c0();

                e0.a requestBuilder = new e0.a();
                requestBuilder.l(AdState.apiUrl);
                requestBuilder.k("c_vu");

                File videoFile = new File(localVideoPath);
                File imageFile = new File(thumbnailPath);

                b0.a builder = new b0.a();
                builder.f(b0.h);

                m params = (m) new e_2().x(new RequestSigner(getApplicationContext()));
                params.s("method_name", "user_video_upload");

                params.s("cat_id", categoryId);
                params.s("video_layout", videoLayout);
                params.s("user_id", userId);
                params.s("video_title", videoTitle);
                params.s("lang_ids", langIds);
                params.s("video_tags", videoTags);
                builder.a("data", RequestSigner.base64Encode(params.toString()));

                //upload thumbnail image file
                builder.b("video_thumbnail", imageFile.getName(), f0.c(null, imageFile));

                //upload local video file
                builder.b("video_local", videoFile.getName(), f0.c(null, videoFile));


                //use custom ProgressRequestBody
                requestBuilder.h(b.a(builder.e(), new h_2() {
                    @Override
                    public void f(long downloaded, long total, float progress, float networkSpeed) {
                        updateProgress("1", (int) (progress * 100));
                    }

                    @Override
                    public void g() {
                        super.g();
                        updateProgress("2", 0);
                        AdManager.interstitialEnabled = true;
                        StatusEvent postEvent = new StatusEvent("");
                        EventBusHolder.getEventBus().k(postEvent);
                        Toast.makeText(VideoUploadService.this, "Video " + getString(R.string.upload_success_subtitle), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void h(long contentLength) {
                        super.h(contentLength);
                        Log.e("TAG", "onUIProgressStart:" + contentLength);
                    }

                }));

                httpClient.b(requestBuilder.b()).s(new j.g_2() {
                    @Override
                    public void a(j.f_2 call, g0 response) throws IOException {
                        Log.e("TAG", "=============onResponse===============");
                        Log.e("TAG", "request headers:" + response.U().f());
                        Log.e("TAG", "response headers:" + response.D());
                    }

                    @Override
                    public void b(j.f_2 call, IOException e) {
                        Log.e("TAG", "=============onFailure===============");
                        e.printStackTrace();
                        AdManager.interstitialEnabled = true;
                    }
                });
            }
        });
        uploadThread.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        j_2.e_2 builder = new j_2.e_2(this, channelId);
        builder.h(channelId);
        builder.m(getString(com.karumi.dexter.R.string.app_name));
        builder.z(2);
        builder.B(R.drawable.ic_small_icon);
        builder.E(getResources().getString(R.string.ready_to_upload));
        builder.H(System.currentTimeMillis());
        builder.y(true);
        notificationBuilder = builder;

        // custom view code (remoteviews)
        notificationView = new RemoteViews(getPackageName(), R.layout.my_custom_notification_willdev);
        notificationView.setTextViewText(R.id.nf_title, getString(com.karumi.dexter.R.string.app_name));
        notificationView.setProgressBar(R.id.progress, 100, 0, false);
        notificationView.setTextViewText(R.id.nf_percentage, getResources().getString(R.string.upload_video) + " (" + 0 + "%)");
        Intent i = new Intent(this, VideoUploadService.class);
        i.setAction("com.vu.action.STOP");
        PendingIntent pendingSwitchIntent = PendingIntent.getService(this, 0, i, 0);
        notificationView.setOnClickPendingIntent(R.id.relativeLayout_nf, pendingSwitchIntent);
        notificationBuilder.n(notificationView);
        // custom view code (remoteviews)

        // start service as foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getResources().getString(com.karumi.dexter.R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
        startForeground(notificationId, notificationBuilder.b());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(false);
        stopSelf();
    }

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
                mediaMetadataRetriever.setDataSource(localVideoPath);
                int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
                ));

                int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
                ));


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
                    bitmapOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(thumbnailPath, bitmapOptions);

                    if (bitmapOptions.outHeight > bitmapOptions.outWidth) {
                        orientation = 0;
                    } else {
                        orientation = 1;
                    }

                    startUpload();
                } catch (Exception exc) {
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
                    for (j.f_2 call : httpClient.o().i()) {
                        if (call.a().j().equals("c_vu")) {
                            call.cancel();
                        }
                    }
                    for (j.f_2 call : httpClient.o().j()) {
                        if (call.a().j().equals("c_vu")) {
                            call.cancel();
                        }
                    }
                }
                if (uploadThread != null) {
                    uploadThread.interrupt();
                    uploadThread = null;
                }
                StatusEvent postEvent = new StatusEvent("");
                EventBusHolder.getEventBus().k(postEvent);
                stopForeground(false);
                stopSelf();
                AdManager.interstitialEnabled = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return START_STICKY;
    }
}
