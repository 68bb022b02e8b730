package com.evvetro.status_app.util;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.android.gms.ads.c0.a;
import com.google.android.gms.ads.c0.b;

/**
 * Shows the AdMob interstitial on load. The action runs on load failure, or later through
 * InterstitialContentCallback when the ad is dismissed.
 */
class InterstitialLoadCallback extends b {

    final AdManager adManager;
    final ProgressDialog progressDialog;
    final String action;

    InterstitialLoadCallback(AdManager adManager,ProgressDialog progressDialog,String action) {
        this.adManager = adManager;
        this.progressDialog = progressDialog;
        this.action = action;
    }

    @Override
    public void a(com.google.android.gms.ads.m adError) {
        Log.i("INTERSTITIAL", adError.c());
        adManager.notifyAdDone(action);
        progressDialog.dismiss();
        adManager.interstitialAd = null;
    }

    @Override
    public void b(a ad) {
        adManager.interstitialAd = ad;
        Log.i("INTERSTITIAL", "onAdLoaded");
        // This is always true right after the assignment, so the else branch runs only if the SDK
        // passed null.
        if (adManager.interstitialAd != null) {
            adManager.interstitialAd.d(adManager.activity);
            progressDialog.dismiss();
            adManager.interstitialAd.b(new InterstitialContentCallback(this));
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            progressDialog.dismiss();
        }
    }
}
