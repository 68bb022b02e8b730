/*
 * Load callback for the AdMob interstitial on the click-replay path of
 * AdManager.showInterstitialThenRun, carrying the manager, its progress dialog and the seven click
 * values. A failed load dismisses the dialog, replays the click through
 * adManager.adCompleteListener and clears adManager.interstitialAd. A loaded ad is stored on the
 * manager and shown over the manager's activity, and the dialog is dismissed. An
 * AdMobInterstitialContentCallback is then attached, which replays the same values when the ad is
 * dismissed or fails to show.
 */
package com.evvetro.status_app.util;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class AdMobInterstitialCallback extends InterstitialAdLoadCallback {

    final AdManager adManager;
    final ProgressDialog progressDialog;
    /**
     * The values are kept in the order onClick takes them, and AdMobInterstitialContentCallback
     * reads these fields directly.
     */
    final int firstValue;
     final int secondValue;
     final String thirdValue;
     final String fourthValue;
     final String fifthValue;
     final String sixthValue;
     final String seventhValue;

    AdMobInterstitialCallback(AdManager adManager, ProgressDialog progressDialog, int firstValue, int secondValue, String thirdValue, String fourthValue, String fifthValue, String sixthValue, String seventhValue) {
        this.adManager = adManager;
        this.progressDialog = progressDialog;
         this.firstValue = firstValue;
         this.secondValue = secondValue;
         this.thirdValue = thirdValue;
         this.fourthValue = fourthValue;
         this.fifthValue = fifthValue;
        this.sixthValue = sixthValue;
         this.seventhValue = seventhValue;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
        Log.i("INTERSTITIAL", adError.getMessage());
        progressDialog.dismiss();
        adManager.adCompleteListener.onClick(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue);
        adManager.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        adManager.interstitialAd = ad;
        Log.i("INTERSTITIAL", "onAdLoaded");
        if (adManager.interstitialAd != null) {
            adManager.interstitialAd.show(adManager.activity);
            progressDialog.dismiss();
            adManager.interstitialAd.setFullScreenContentCallback(new AdMobInterstitialContentCallback(this));
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            progressDialog.dismiss();
        }
    }
}
