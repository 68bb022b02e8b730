package com.evvetro.status_app.util;

import android.util.Log;

/**
 * Runs the pending action when the AdMob interstitial is closed, and releases the ad reference as
 * soon as it is shown.
 * An ad that fails to show is handled as one closed: the action runs at once.
 */
class InterstitialContentCallback extends com.google.android.gms.ads.FullScreenContentCallback {

    final InterstitialLoadCallback interstitialLoadCallback;

    InterstitialContentCallback(InterstitialLoadCallback interstitialLoadCallback) {
        this.interstitialLoadCallback = interstitialLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("TAG", "The ad was dismissed.");
        interstitialLoadCallback.progressDialog.dismiss();
        interstitialLoadCallback.adManager.notifyAdDone(interstitialLoadCallback.action);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        interstitialLoadCallback.adManager.interstitialAd = null;
        Log.d("TAG", "The ad was shown.");
    }
}
