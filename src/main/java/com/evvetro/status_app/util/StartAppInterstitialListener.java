/*
 * Load listener for the StartApp interstitial that AdManager.loadInterstitialAd requests in
 * offerwall mode. A failed load runs the action and dismisses the dialog. On receipt the dialog is
 * dismissed, and the manager's startAppAd, which is assigned before loading, is shown with a
 * StartAppDisplayListener that runs the action.
 */
package com.evvetro.status_app.util;

import android.app.ProgressDialog;
import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

class StartAppInterstitialListener implements AdEventListener {

    final AdManager adManager;
    final ProgressDialog progressDialog;
    final String action;

    StartAppInterstitialListener(AdManager adManager, ProgressDialog progressDialog, String action) {
        this.adManager = adManager;
        this.progressDialog = progressDialog;
        this.action = action;
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        Log.e("STARTAPP", " failed to receive intertitial ad");
        adManager.notifyAdDone(action);
        progressDialog.dismiss();
    }

    @Override
    public void onReceiveAd(Ad ad) {
        Log.e("STARTAPP", " interstitial ad received");
        progressDialog.dismiss();
        adManager.startAppAd.showAd(new StartAppDisplayListener(this));
    }
}
