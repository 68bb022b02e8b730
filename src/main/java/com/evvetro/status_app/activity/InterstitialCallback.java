/*
 * Follows an AdMob interstitial through its full-screen lifecycle for InterstitialLoadCallback,
 * reading the activity and direction from it. Once the ad shows, the activity's interstitialAd
 * reference is cleared. When the ad is dismissed or fails to show, the activity's pager slides to
 * the next or previous status, as the parent's next flag says.
 */
package com.evvetro.status_app.activity;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback parent;

    InterstitialCallback(InterstitialLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        this.parent.activity.interstitialAd = null;
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // an ad that fails to show is handled as one dismissed, so the pager still moves
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("TAG", "The ad was dismissed.");
        // The parent's next flag is the direction the user asked for before the ad appeared.
        if (this.parent.next) {
            this.parent.activity.slideUpToNext();
        } else {
            this.parent.activity.slideDownToPrevious();
        }
    }
}
