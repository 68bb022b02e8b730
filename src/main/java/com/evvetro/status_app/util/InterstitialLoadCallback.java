/*
 * Load callback for the AdMob interstitial on AdManager's action path, holding the manager, its
 * progress dialog and the action string. A failed load runs the action through notifyAdDone,
 * dismisses the dialog and clears the stored ad. A loaded ad is stored on the manager and shown
 * over its activity, and the dialog is dismissed. An InterstitialContentCallback is attached that
 * runs the action once the ad closes or cannot be shown.
 */
package com.evvetro.status_app.util;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final AdManager adManager;
    final ProgressDialog progressDialog;
    final String action;

    InterstitialLoadCallback(AdManager adManager,ProgressDialog progressDialog,String action) {
        this.adManager = adManager;
        this.progressDialog = progressDialog;
        this.action = action;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
        Log.i("INTERSTITIAL", adError.getMessage());
        adManager.notifyAdDone(action);
        progressDialog.dismiss();
        adManager.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        adManager.interstitialAd = ad;
        Log.i("INTERSTITIAL", "onAdLoaded");
        if (adManager.interstitialAd != null) {
            adManager.interstitialAd.show(adManager.activity);
            progressDialog.dismiss();
            adManager.interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            progressDialog.dismiss();
        }
    }
}
