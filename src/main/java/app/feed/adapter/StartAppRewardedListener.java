/*
 * Handles the load result of a StartApp rewarded video requested by showRewardedAd. On success it
 * shows the ad, closes the loading dialog and registers a StartAppVideoCompletedListener, so the
 * pending action runs only once the video has played to the end. On failure it logs the error,
 * closes the dialog and runs the action directly.
 */
package app.feed.adapter;

import android.app.ProgressDialog;
import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

class StartAppRewardedListener implements AdEventListener {
    final StatusAdapter.StatusViewHolder holder;
    final ProgressDialog dialog;
    final String type;
    final int position;

    StartAppRewardedListener(StatusAdapter.StatusViewHolder holder, ProgressDialog dialog, String type, int position) {
        this.holder = holder;
        this.dialog = dialog;
        this.type = type;
        this.position = position;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        holder.startAppAd.showAd();
        dialog.dismiss();
        holder.startAppAd.setVideoListener(new StartAppVideoCompletedListener(this));
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        Log.d("REWARDEDVIDEOAD", ad.getErrorMessage());
        dialog.dismiss();
        switch (type) {
            case "download":
                holder.getAdapter().downloadItem(position);
                break;
            case "like":
                holder.likeStatus(position);
                break;
            case "share":
                holder.getAdapter().showShareDialog();
                break;
        }
    }
}
