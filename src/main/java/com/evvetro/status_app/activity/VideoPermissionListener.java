/*
 * Handles the outcome of a Dexter single-permission request made for video picking through
 * VideoPickHandler and its upload screen. When the permission is granted, it opens a content
 * picker limited to MP4 videos, and the result goes to the upload under the upload's own
 * videoRequestCode. When it is denied, it shows the cannot-use-save-permission message through the
 * upload's preferences. At the rationale step the request simply carries on.
 */
package com.evvetro.status_app.activity;

import android.content.Intent;

import com.VideoLucu.StatusVideoLucu.R;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

class VideoPermissionListener implements PermissionListener {
    final VideoPickHandler adapter;

    VideoPermissionListener(VideoPickHandler adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        Intent intent = new Intent();
        intent.setType("video/mp4");
        intent.setAction("android.intent.action.GET_CONTENT");
        // The request code is read from the upload, so the result arrives under the same code the
        // upload holds in videoRequestCode.
        this.adapter.upload.startActivityForResult(intent, this.adapter.upload.videoRequestCode);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        // Permanent and temporary denial both lead to the same message.
        if (permissionDeniedResponse.isPermanentlyDenied()) {
            this.adapter.upload.preferences.showMessage(this.adapter.upload.getResources().getString(R.string.cannot_use_save_permission));
        } else {
            this.adapter.upload.preferences.showMessage(this.adapter.upload.getResources().getString(R.string.cannot_use_save_permission));
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Continuing the token hands the request on to the system prompt with no rationale shown
        // here.
        permissionToken.continuePermissionRequest();
    }
}
