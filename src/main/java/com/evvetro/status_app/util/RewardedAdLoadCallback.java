/*
 * Load callback for the AdMob rewarded ad requested by AdManager.loadRewardedAd, holding the
 * manager, the action and the progress dialog. A failed load runs the action, dismisses the dialog
 * and clears the stored ad. A loaded ad is stored and shown at once over the manager's activity.
 * It gets a RewardedFullScreenCallback, which runs the action and dismisses the dialog when the ad
 * is dismissed or fails to show.
 */
package com.evvetro.status_app.util;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

class RewardedAdLoadCallback extends com.google.android.gms.ads.rewarded.RewardedAdLoadCallback {

    final AdManager adManager;
    final String action;
    final ProgressDialog progressDialog;

    RewardedAdLoadCallback(AdManager adManager,String action,ProgressDialog progressDialog) {
        this.adManager = adManager;
        this.action = action;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        adManager.notifyAdDone(action);
        progressDialog.dismiss();
        adManager.rewardedAd = null;
        Log.d("REWARDEDVIDEOAD", loadAdError.getMessage());
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        adManager.rewardedAd = ad;
        // The reward listener only logs, and the action runs on dismissal whether or not a reward
        // was earned.
        adManager.rewardedAd.show(adManager.activity, new com.google.android.gms.ads.OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.d("REWARDEDVIDEOAD", "The user earned the reward.");
            }
        });
        adManager.rewardedAd.setFullScreenContentCallback(new RewardedFullScreenCallback(this));
    }
}
