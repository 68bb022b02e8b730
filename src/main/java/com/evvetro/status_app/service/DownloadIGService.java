/*
 * Each start command is handled on its own, and an intent that is null or carries another action
 * just stops that start. DownloadVideoService.download writes the file, copying to a temporary
 * file and renaming it once complete, and a main-thread Handler then shows the result toast and
 * calls stopSelf. stopSelf with this start's id leaves the service running if a newer start has
 * since been delivered.
 */
package com.evvetro.status_app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.VideoLucu.StatusVideoLucu.R;

import java.io.File;

/**
 * Saves an image or gif status that AdManager.downloadStatus asks for (action
 * "com.dig.action.START", extras downloadUrl, file_path, file_name) on a background thread, then
 * stops itself.
 */
public class DownloadIGService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !"com.dig.action.START".equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("downloadUrl");
        File file = new File(intent.getStringExtra("file_path"), intent.getStringExtra("file_name"));
        new Thread(() -> {
            boolean saved = DownloadVideoService.download(url, file);
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(this, getString(saved ? R.string.download_service_done : R.string.download_service_failed), Toast.LENGTH_SHORT).show();
                stopSelf(startId);
            });
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
