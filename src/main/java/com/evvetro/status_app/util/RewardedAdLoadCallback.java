package com.evvetro.status_app.util;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.android.gms.ads.g0.a;
import com.google.android.gms.ads.g0.b;
import com.google.android.gms.ads.g0.c;

/**
 * Shows the AdMob rewarded ad as soon as it loads. Failure runs the action right away, and the
 * dismiss callback runs it after the ad closes.
 */
class RewardedAdLoadCallback extends c {

    final AdManager adManager;
    final String action;
    final ProgressDialog progressDialog;

    RewardedAdLoadCallback(AdManager adManager,String action,ProgressDialog progressDialog) {
        this.adManager = adManager;
        this.action = action;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(com.google.android.gms.ads.m loadAdError) {
        adManager.notifyAdDone(action);
        progressDialog.dismiss();
        // Cleared so the stale ad object is not kept.
        adManager.rewardedAd = null;
        Log.d("REWARDEDVIDEOAD", loadAdError.c());
    }

    @Override
    public void b(b cAd) {
        adManager.rewardedAd = cAd;
        adManager.rewardedAd.c(adManager.activity, new com.google.android.gms.ads.r() {
            @Override
            public void c(a rewardItem) {
                Log.d("REWARDEDVIDEOAD", "The user earned the reward.");
            }
        });
        adManager.rewardedAd.b(new RewardedFullScreenCallback(this));
    }
}
