/*
 * Finishes a user action after an AdMob rewarded ad leaves the screen. It reads the holder,
 * loading dialog, action type and list position from the AdmobRewardedLoadCallback that created
 * it. Dismissal runs the action, and a failure to show takes the same path.
 */
package app.feed.adapter;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdmobRewardedContentCallback extends FullScreenContentCallback {
    final AdmobRewardedLoadCallback callback;

    AdmobRewardedContentCallback(AdmobRewardedLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The loading dialog from showRewardedAd stays open while the ad loads and plays, because
        // the load callback never closes it on success; it is closed here once the ad is gone.
        callback.dialog.dismiss();
        // A type other than download, like or share runs nothing.
        switch (callback.type) {
            case "download":
                callback.holder.getAdapter().downloadItem(callback.position);
                break;
            case "like":
                callback.holder.likeStatus(callback.position);
                break;
            case "share":
                callback.holder.getAdapter().showShareDialog();
                break;
        }
        Log.d("REWARDEDVIDEOAD", "Ad was dismissed.");
        callback.holder.admobRewarded = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // an ad that fails to show is handled as one dismissed, so the action still runs
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("REWARDEDVIDEOAD", "Ad was shown.");
        // The holder drops its reference as soon as the ad is on screen, and again when it is
        // dismissed.
        callback.holder.admobRewarded = null;
    }
}
