package com.evvetro.status_app.activity;

import android.util.Log;

import com.google.android.gms.ads.l_2;

/**
 * Callback for the full-screen ad once shown; on dismissal it moves the status pager in the
 * direction saved by the load callback.
 */
class InterstitialCallback extends l_2 {
    final InterstitialLoadCallback parent;

    InterstitialCallback(InterstitialLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void e() {
        // Clears the held ad as soon as it shows, so the same ad object is never shown twice.
        this.parent.activity.rewardedAd = null;
        Log.d("TAG", "The ad was shown.");
    }

    @Override
    public void c(com.google.android.gms.ads.a adError) {
        // an ad that fails to show is handled as one dismissed, so the pager still moves
        b();
    }

    @Override
    public void b() {
        Log.d("TAG", "The ad was dismissed.");
        // The user navigates only after closing the ad, so the slide happens behind it and not
        // during it.
        if (this.parent.next) {
            this.parent.activity.slideUpToNext();
        } else {
            this.parent.activity.slideDownToPrevious();
        }
    }
}
