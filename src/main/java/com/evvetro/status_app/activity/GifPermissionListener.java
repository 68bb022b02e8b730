/*
 * Handles the outcome of a Dexter single-permission request made for GIFUpload. When the
 * permission is granted, it opens a content picker limited to GIF files, and the chosen item
 * returns to GIFUpload under request code 109. When it is denied, it shows the
 * cannot-use-save-permission message through the upload's preferences. At the rationale step it
 * lets the request go on without showing anything.
 */
package com.evvetro.status_app.activity;

import android.content.Intent;

import com.VideoLucu.StatusVideoLucu.R;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

class GifPermissionListener implements PermissionListener {
    final GIFUpload upload;

    GifPermissionListener(GIFUpload upload) {
        this.upload = upload;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        Intent intent = new Intent();
        intent.setType("image/gif");
        intent.setAction("android.intent.action.GET_CONTENT");
        // The picker's result comes back to the upload's onActivityResult tagged with 109, and
        // that is how the GIF pick is told apart from other results.
        this.upload.startActivityForResult(intent, 109);
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        // Permanent and temporary denial both end in the same message.
        if (permissionDeniedResponse.isPermanentlyDenied()) {
            this.upload.preferences.showMessage(this.upload.getResources().getString(R.string.cannot_use_save_permission));
        } else {
            this.upload.preferences.showMessage(this.upload.getResources().getString(R.string.cannot_use_save_permission));
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Continuing the token lets Dexter go on to the system prompt without showing a rationale
        // of its own.
        permissionToken.continuePermissionRequest();
    }
}
