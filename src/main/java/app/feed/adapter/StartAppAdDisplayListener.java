/*
 * Tracks the display of a StartApp ad that showInterstitialAd loaded, and runs the pending action
 * with the holder, dialog, type and position held by its StartAppInterstitialListener. When the ad
 * is shown, the loading dialog closes and the holder drops its ad reference; the action runs
 * later, when the ad is hidden. If the ad cannot be displayed, the action runs right away so the
 * tap still takes effect.
 */
package app.feed.adapter;

import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

class StartAppAdDisplayListener implements AdDisplayListener {
    final StartAppInterstitialListener listener;

    StartAppAdDisplayListener(StartAppInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void adHidden(Ad ad) {
        listener.dialog.dismiss();
        // Type strings other than download, like or share run nothing.
        switch (listener.type) {
            case "download":
                listener.holder.getAdapter().downloadItem(listener.position);
                break;
            case "like":
                listener.holder.likeStatus(listener.position);
                break;
            case "share":
                listener.holder.getAdapter().showShareDialog();
                break;
        }
    }

    @Override
    public void adDisplayed(Ad ad) {
        Log.e("STARTAPP", " interstitial ad displayed.");
        listener.dialog.dismiss();
        listener.holder.startAppAd = null;
    }

    @Override
    public void adClicked(Ad ad) {
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        Log.e("STARTAPP", " interstitial ad not displayed.");
        listener.dialog.dismiss();
        switch (listener.type) {
            case "download":
                listener.holder.getAdapter().downloadItem(listener.position);
                break;
            case "like":
                listener.holder.likeStatus(listener.position);
                break;
            case "share":
                listener.holder.getAdapter().showShareDialog();
                break;
        }
    }
}
