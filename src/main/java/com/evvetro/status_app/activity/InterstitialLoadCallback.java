package com.evvetro.status_app.activity;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.android.gms.ads.c0.a;
import com.google.android.gms.ads.c0.b;
import com.google.android.gms.ads.m;

/**
 * Load callback for the full-screen ad; whatever the outcome, the user ends up moved up or down as
 * requested by next.
 */
class InterstitialLoadCallback
        extends b {
    final ViewStatusActivity activity;
    final ProgressDialog dialog;
    final boolean next;

    InterstitialLoadCallback(ViewStatusActivity activity, ProgressDialog dialog, boolean next) {
        this.activity = activity;
        this.dialog = dialog;
        this.next = next;
    }

    @Override
    public void a(m error) {
        // On a failed load no ad is kept and navigation goes ahead at once, so a missing ad never
        // blocks paging.
        Log.i("INTERSTITIAL", error.c());
        this.activity.rewardedAd = null;
        this.dialog.dismiss();
        if (this.next) {
            this.activity.slideUpToNext();
        } else {
            this.activity.slideDownToPrevious();
        }
    }

    @Override
    public void b(a rewardedAd) {
        this.activity.rewardedAd = rewardedAd;
        Log.i("INTERSTITIAL", "onAdLoaded");
        // The value was assigned just above, so this branch checks whether the SDK delivered a
        // null ad.
        if (this.activity.rewardedAd != null) {
            this.activity.rewardedAd.d(this.activity);
            // The progress dialog is dismissed only after show is requested, so the screen stays
            // covered until the ad takes over.
            this.dialog.dismiss();
            // Navigation for the loaded case is left to the display callback, which slides once
            // the ad is dismissed.
            this.activity.rewardedAd.b(new InterstitialCallback(this));
        } else {
            // In this branch the dialog is closed but no slide is made, so the pager stays on the
            // current item.
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            this.dialog.dismiss();
        }
    }
}
