/*
 * Receives the outcome of an AdMob interstitial load started from ViewStatusActivity, carrying the
 * progress dialog and the direction the user was moving. A loaded ad is stored in the activity and
 * shown at once, and it gets an InterstitialCallback that moves the pager when the ad closes. A
 * failed load clears the stored ad, closes the dialog and moves the pager straight away.
 */
package com.evvetro.status_app.activity;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback
        extends InterstitialAdLoadCallback {
    final ViewStatusActivity activity;
    final ProgressDialog dialog;
    final boolean next;

    InterstitialLoadCallback(ViewStatusActivity activity, ProgressDialog dialog, boolean next) {
        this.activity = activity;
        this.dialog = dialog;
        this.next = next;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // The load error's message is logged under the INTERSTITIAL tag before falling back to a
        // plain page move.
        Log.i("INTERSTITIAL", error.getMessage());
        this.activity.interstitialAd = null;
        this.dialog.dismiss();
        if (this.next) {
            this.activity.slideUpToNext();
        } else {
            this.activity.slideDownToPrevious();
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.interstitialAd = interstitialAd;
        Log.i("INTERSTITIAL", "onAdLoaded");
        // The loaded ad has just been stored in the field, so this check tests what the load
        // delivered.
        if (this.activity.interstitialAd != null) {
            this.activity.interstitialAd.show(this.activity);
            this.dialog.dismiss();
            this.activity.interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this));
        } else {
            // In this branch only the dialog is closed; the pager is not moved.
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
            this.dialog.dismiss();
        }
    }
}
