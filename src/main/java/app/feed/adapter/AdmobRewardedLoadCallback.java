/*
 * Receives the outcome of an AdMob rewarded-ad load started by showRewardedAd, keeping the row
 * holder, its loading dialog, the action type and the list position. A failed load closes the
 * dialog and runs the pending action at once, so the action still happens without an ad. A
 * successful load stores the ad on the holder and shows it in the adapter's activity. It then
 * attaches an AdmobRewardedContentCallback, which runs the action when the ad is dismissed or
 * fails to show.
 */
package app.feed.adapter;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class AdmobRewardedLoadCallback extends RewardedAdLoadCallback {
    final StatusAdapter.StatusViewHolder holder;
    final ProgressDialog dialog;
    final String type;
    final int position;

    AdmobRewardedLoadCallback(StatusAdapter.StatusViewHolder holder, ProgressDialog dialog, String type, int position) {
        this.holder = holder;
        this.dialog = dialog;
        this.type = type;
        this.position = position;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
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
        holder.admobRewarded = null;
        Log.d("REWARDEDVIDEOAD", adError.getMessage());
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        holder.admobRewarded = ad;
        // The reward listener only logs, so the action does not depend on a reward being earned;
        // the content callback runs it on dismissal either way.
        holder.admobRewarded.show(holder.getAdapter().activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.d("REWARDEDVIDEOAD", "The user earned the reward.");
            }
        });
        holder.admobRewarded.setFullScreenContentCallback(new AdmobRewardedContentCallback(AdmobRewardedLoadCallback.this));
    }
}
