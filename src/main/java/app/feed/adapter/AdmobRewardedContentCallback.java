package app.feed.adapter;

import android.util.Log;

import com.google.android.gms.ads.l_2;

/**
 * Runs the pending action once the rewarded ad is dismissed. The action runs whether or not the
 * reward was earned.
 */
class AdmobRewardedContentCallback extends l_2 {
    final AdmobRewardedLoadCallback callback;

    AdmobRewardedContentCallback(AdmobRewardedLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void b() {
        callback.dialog.dismiss();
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
    public void c(com.google.android.gms.ads.a adError) {
        // an ad that fails to show is handled as one dismissed, so the action still runs
        b();
    }

    @Override
    public void e() {
        Log.d("REWARDEDVIDEOAD", "Ad was shown.");
        // Clears the reference as soon as the ad is shown. Dismissal still arrives through this
        // callback object.
        callback.holder.admobRewarded = null;
    }
}
