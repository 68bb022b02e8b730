package com.evvetro.status_app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a video status that AdManager.downloadStatus asks for (action "com.dv.action.START",
 * extras downloadUrl, file_path, file_name) on a background thread, then lets the next video
 * download start and stops itself.
 */
public class DownloadVideoService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !"com.dv.action.START".equals(intent.getAction())) {
            // The flag is reset even for a rejected intent, so later video downloads are not
            // blocked.
            AdManager.downloadAllowed = true;
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("downloadUrl");
        File file = new File(intent.getStringExtra("file_path"), intent.getStringExtra("file_name"));
        new Thread(() -> {
            boolean saved = download(url, file);
            // The flag is reset on the worker thread, after success and failure alike, before the
            // toast.
            AdManager.downloadAllowed = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(this, getString(saved ? R.string.download_service_done : R.string.download_service_failed), Toast.LENGTH_SHORT).show();
                // stopSelf(startId) stops the service only if no later start has arrived.
                stopSelf(startId);
            });
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Writes the URL's body to a temporary file beside the target and renames it when complete, so
     * a failed download leaves no file that would count as downloaded.
     */
    static boolean download(String url, File file) {
        // For example, "clip.mp4" is written as "clip.mp4.part" and renamed at the end.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            // The mkdirs result is ignored. If the folder is missing, opening the part file throws
            // into the catch.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect limit is 15 s and the limit between reads is 30 s. A timeout throws into
            // the catch.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns before a part file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Both streams close before the rename, so the renamed file is complete.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            // Returns false when the rename fails.
            return part.renameTo(file);
        } catch (Exception e) {
            Log.d("download_error", e.toString());
            // Any exception removes a partly written file.
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
