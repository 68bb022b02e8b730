/*
 * Waits for a StartApp interstitial requested by ViewStatusActivity, holding the progress dialog
 * and whether the user was moving forward or back. When the ad arrives, it shows the ad through an
 * AdDisplayCallback that reuses these fields. When loading fails, it closes the dialog and moves
 * the pager in the stored direction at once.
 */
package com.evvetro.status_app.activity;

import android.app.ProgressDialog;
import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

class AdLoadListener
        implements AdEventListener {
    final boolean next;
    final ViewStatusActivity activity;
    final ProgressDialog dialog;

    AdLoadListener(ViewStatusActivity activity, ProgressDialog dialog, boolean next) {
        this.activity = activity;
        this.dialog = dialog;
        this.next = next;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        Log.e("STARTAPP", " interstitial ad received");
        // The ad shown is the activity's startAppAd field, not the ad argument, so that field must
        // still hold the loaded ad at this point.
        this.activity.startAppAd.showAd(new AdDisplayCallback(this));
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        Log.e("STARTAPP", " failed to receive intertitial ad");
        this.dialog.dismiss();
        if (this.next) {
            this.activity.slideUpToNext();
        } else {
            this.activity.slideDownToPrevious();
        }
    }
}
