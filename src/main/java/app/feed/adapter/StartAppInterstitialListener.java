/*
 * Handles the load result of the StartApp ad that showInterstitialAd requests for a row, holding
 * that row's holder, loading dialog, action type and position. On success it shows the holder's ad
 * and hands these values to a StartAppAdDisplayListener, which runs the action later. On failure
 * it closes the dialog and runs the action immediately.
 */
package app.feed.adapter;

import android.app.ProgressDialog;
import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

class StartAppInterstitialListener implements AdEventListener {
    final StatusAdapter.StatusViewHolder holder;
    final ProgressDialog dialog;
    final String type;
    final int position;

    StartAppInterstitialListener(StatusAdapter.StatusViewHolder holder, ProgressDialog dialog, String type, int position) {
        this.holder = holder;
        this.dialog = dialog;
        this.type = type;
        this.position = position;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        Log.e("STARTAPP", " interstitial ad received");
        // holder.startAppAd must be the instance that loaded; showInterstitialAd assigns it before
        // calling loadAd.
        holder.startAppAd.showAd(new StartAppAdDisplayListener(this));
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        Log.e("STARTAPP", " failed to receive intertitial ad");
        dialog.dismiss();
        switch (type) {
            case "download":
                holder.getAdapter().downloadItem(position);
                break;
            case "like":
                holder.likeStatus(position);
                break;
            case "share":
                holder.getAdapter().showShareDialog();
                break;
        }
    }
}
