/*
 * Display listener for the StartApp interstitial on AdManager's action path, created by
 * StartAppInterstitialListener once the ad is received. Both outcomes run the action through
 * notifyAdDone and dismiss the dialog. On display the action runs right away, without waiting for
 * the ad to be hidden, and the manager's startAppAd is cleared. If the ad is not displayed, the
 * reference is kept. Clicks and hiding are ignored.
 */
package com.evvetro.status_app.util;

import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

class StartAppDisplayListener implements AdDisplayListener {

    final StartAppInterstitialListener startAppInterstitialListener;

    StartAppDisplayListener(StartAppInterstitialListener startAppInterstitialListener) {
        this.startAppInterstitialListener = startAppInterstitialListener;
    }

    @Override
    public void adHidden(Ad ad) {

    }


    @Override
    public void adDisplayed(Ad ad) {
        Log.e("STARTAPP", " interstitial ad displayed.");
        startAppInterstitialListener.adManager.startAppAd = null;
        startAppInterstitialListener.adManager.notifyAdDone(startAppInterstitialListener.action);
        startAppInterstitialListener.progressDialog.dismiss();
    }

    @Override
    public void adClicked(Ad ad) {

    }

    @Override
    public void adNotDisplayed(Ad ad) {
        Log.e("STARTAPP", " interstitial ad not displayed.");
        startAppInterstitialListener.adManager.notifyAdDone(startAppInterstitialListener.action);
        startAppInterstitialListener.progressDialog.dismiss();
    }
}
