package com.evvetro.status_app.util;

import android.util.Log;

/**
 * Handles the full-screen lifecycle of the AdMob rewarded ad. The action runs on dismissal,
 * after the ad has been shown.
 * An ad that fails to show is handled as one dismissed, so the action runs all the same.
 */
class RewardedFullScreenCallback extends com.google.android.gms.ads.FullScreenContentCallback {

    final RewardedAdLoadCallback rewardedAdLoadCallback;

    RewardedFullScreenCallback(RewardedAdLoadCallback rewardedAdLoadCallback) {
        this.rewardedAdLoadCallback = rewardedAdLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        rewardedAdLoadCallback.adManager.notifyAdDone(rewardedAdLoadCallback.action);
        rewardedAdLoadCallback.progressDialog.dismiss();
        Log.d("REWARDEDVIDEOAD", "Ad was dismissed.");
        rewardedAdLoadCallback.adManager.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("REWARDEDVIDEOAD", "Ad was shown.");
        // The reference is dropped once the ad is shown, since a shown ad cannot be shown again.
        rewardedAdLoadCallback.adManager.rewardedAd = null;
    }
}
