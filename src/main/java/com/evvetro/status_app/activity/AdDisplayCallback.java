/*
 * Reacts to display events of a StartApp interstitial that AdLoadListener has loaded, reading that
 * listener's activity, progress dialog and direction flag. When the ad is hidden, or could not be
 * shown, it closes the dialog and moves the activity's pager to the next or previous status. When
 * the ad is displayed, it only closes the dialog and clears the activity's held ad.
 */
package com.evvetro.status_app.activity;

import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

class AdDisplayCallback implements AdDisplayListener {
    final AdLoadListener parent;

    AdDisplayCallback(AdLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void adHidden(Ad ad) {
        this.parent.dialog.dismiss();
        // The parent's next flag picks the direction: true slides up to the next status, false
        // slides down to the previous one.
        if (this.parent.next) {
            this.parent.activity.slideUpToNext();
        } else {
            this.parent.activity.slideDownToPrevious();
        }
    }

    @Override
    public void adDisplayed(Ad ad) {
        Log.e("STARTAPP", " interstitial ad displayed.");
        this.parent.dialog.dismiss();
        this.parent.activity.startAppAd = null;
    }

    @Override
    public void adClicked(Ad ad) {
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        Log.e("STARTAPP", " interstitial ad not displayed.");
        this.parent.dialog.dismiss();
        if (this.parent.next) {
            this.parent.activity.slideUpToNext();
        } else {
            this.parent.activity.slideDownToPrevious();
        }
    }
}
