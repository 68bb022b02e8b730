/*
 * Runs the pending download, like or share once a StartApp rewarded video completes, reading the
 * holder, dialog, type and position from the StartAppRewardedListener that registered it; the
 * dialog it closes was already dismissed when the ad was shown.
 */
package app.feed.adapter;

import android.util.Log;

import com.startapp.sdk.adsbase.adlisteners.VideoListener;

class StartAppVideoCompletedListener implements VideoListener {
    final StartAppRewardedListener listener;

    StartAppVideoCompletedListener(StartAppRewardedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoCompleted() {
        Log.d("REWARDEDVIDEOAD", "Rewarded video completed!");
        listener.dialog.dismiss();
        switch (listener.type) {
            case "download":
                listener.holder.getAdapter().downloadItem(listener.position);
                break;
            case "like":
                listener.holder.likeStatus(listener.position);
                break;
            case "share":
                listener.holder.getAdapter().showShareDialog();
                break;
        }
    }
}
