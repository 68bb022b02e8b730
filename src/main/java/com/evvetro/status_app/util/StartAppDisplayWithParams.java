/*
 * Display listener for the StartApp interstitial on the click-replay path, created by
 * StartAppInterstitialWithParams and reading that listener's dialog and seven click values. Unlike
 * StartAppDisplayListener, it replays the click only when the ad is hidden or could not be
 * displayed, so the click runs after the ad. Display only dismisses the dialog and clears the
 * manager's startAppAd.
 */
package com.evvetro.status_app.util;

import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

class StartAppDisplayWithParams implements AdDisplayListener {

    final StartAppInterstitialWithParams startAppInterstitialWithParams;

    StartAppDisplayWithParams(StartAppInterstitialWithParams startAppInterstitialWithParams) {
        this.startAppInterstitialWithParams = startAppInterstitialWithParams;
    }


    @Override
    public void adDisplayed(Ad ad) {
        Log.e("STARTAPP", " interstitial ad displayed.");
        startAppInterstitialWithParams.progressDialog.dismiss();
        startAppInterstitialWithParams.adManager.startAppAd = null;
    }

    @Override
    public void adHidden(Ad ad) {
        // The received-ad listener leaves the dialog open, so each outcome handled here dismisses
        // it.
        startAppInterstitialWithParams.progressDialog.dismiss();
        startAppInterstitialWithParams.adManager.adCompleteListener.onClick(startAppInterstitialWithParams.firstValue, startAppInterstitialWithParams.secondValue, startAppInterstitialWithParams.thirdValue, startAppInterstitialWithParams.fourthValue, startAppInterstitialWithParams.fifthValue, startAppInterstitialWithParams.sixthValue, startAppInterstitialWithParams.seventhValue);
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        Log.e("STARTAPP", " interstitial ad not displayed.");
        startAppInterstitialWithParams.progressDialog.dismiss();
        startAppInterstitialWithParams.adManager.adCompleteListener.onClick(startAppInterstitialWithParams.firstValue, startAppInterstitialWithParams.secondValue, startAppInterstitialWithParams.thirdValue, startAppInterstitialWithParams.fourthValue, startAppInterstitialWithParams.fifthValue, startAppInterstitialWithParams.sixthValue, startAppInterstitialWithParams.seventhValue);
    }

    @Override
    public void adClicked(Ad ad) {

    }
}
