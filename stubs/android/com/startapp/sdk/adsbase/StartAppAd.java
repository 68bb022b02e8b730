// Stand-in for the StartApp SDK's StartAppAd (not served by any registry): every load reports
// "No fill" to the listener on the main looper; nothing is ever shown or rewarded.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAppAd extends Ad {

    public enum AdMode {
        OFFERWALL,
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    // There is no splash ad to turn off.
    public static void disableSplash() {
    }

    /**
     * The SDK requests a real ad here; this stub never loads one.
     */
    public void loadAd(AdMode adMode, AdEventListener listener) {
        errorMessage = "No fill";
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
    }

    public boolean showAd() {
        return false;
    }

    // Nothing was loaded, so the listener hears that the ad was not displayed.
    public boolean showAd(AdDisplayListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.adNotDisplayed(this));
        return false;
    }

    public void setVideoListener(VideoListener listener) {
    }
}
