// Stand-in for the AdMob SDK's interstitial InterstitialAd (not served by any registry): every
// load reports "No fill", so no instance is ever handed out.
package com.google.android.gms.ads.c0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l_2;
import com.google.android.gms.ads.m;

public abstract class a {

    // load(Context, adUnitId, AdRequest, InterstitialAdLoadCallback): fails on the main looper
    public static void a(Context context, String adUnitId, f_2 adRequest, b callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m("No fill")));
    }

    // show(Activity)
    public abstract void d(Activity activity);

    // setFullScreenContentCallback(FullScreenContentCallback)
    public abstract void b(l_2 callback);
}
