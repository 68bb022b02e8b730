package com.evvetro.status_app.util;

import android.util.Log;

/**
 * Replays the stored click when the AdMob interstitial is dismissed, and drops the ad reference
 * once it has been shown.
 * An ad that fails to show is handled as one dismissed: the click is replayed at once.
 */
class AdMobInterstitialContentCallback extends com.google.android.gms.ads.FullScreenContentCallback {

    final AdMobInterstitialCallback adMobInterstitialCallback;

    AdMobInterstitialContentCallback(AdMobInterstitialCallback adMobInterstitialCallback) {
        this.adMobInterstitialCallback = adMobInterstitialCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("TAG", "The ad was dismissed.");
        adMobInterstitialCallback.adManager.adCompleteListener.onClick(adMobInterstitialCallback.firstValue, adMobInterstitialCallback.secondValue, adMobInterstitialCallback.thirdValue, adMobInterstitialCallback.fourthValue, adMobInterstitialCallback.fifthValue, adMobInterstitialCallback.sixthValue, adMobInterstitialCallback.seventhValue);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        adMobInterstitialCallback.adManager.interstitialAd = null;
        Log.d("TAG", "The ad was shown.");
    }
}
