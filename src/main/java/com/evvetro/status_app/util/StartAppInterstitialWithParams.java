/*
 * Load listener for the StartApp interstitial on the click-replay path of
 * AdManager.showInterstitialThenRun, holding the manager, its progress dialog and the seven click
 * values in onClick order. A failed load dismisses the dialog and replays the click at once. On
 * receipt the manager's startAppAd, which showInterstitialThenRun assigns before loading, is shown
 * with a StartAppDisplayWithParams that reads these fields. That listener dismisses the dialog.
 */
package com.evvetro.status_app.util;

import android.app.ProgressDialog;
import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

class StartAppInterstitialWithParams implements AdEventListener {

    final AdManager adManager;
    final ProgressDialog progressDialog;
    final int firstValue;
    final int secondValue;
    final String thirdValue;
    final String fourthValue;
    final String fifthValue;
    final String sixthValue;
    final String seventhValue;

    StartAppInterstitialWithParams(AdManager adManager, ProgressDialog progressDialog, int firstValue, int secondValue, String thirdValue, String fourthValue, String fifthValue, String sixthValue, String seventhValue) {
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
    public void onFailedToReceiveAd(Ad ad) {
        Log.e("STARTAPP", " failed to receive intertitial ad");
        progressDialog.dismiss();
        adManager.adCompleteListener.onClick(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, seventhValue);
    }

    @Override
    public void onReceiveAd(Ad ad) {
        Log.e("STARTAPP", " interstitial ad received");
        adManager.startAppAd.showAd(new StartAppDisplayWithParams(this));
    }
}
