// Stand-in for the AdMob SDK's RewardedAd (not served by any registry): every load reports
// "No fill", so no instance is ever handed out.
package com.google.android.gms.ads.g0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l_2;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.r;

public abstract class b {

    // load(Context, adUnitId, AdRequest, RewardedAdLoadCallback): fails on the main looper
    public static void a(Context context, String adUnitId, f_2 adRequest, c callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new m("No fill")));
    }

    // show(Activity, OnUserEarnedRewardListener)
    public abstract void c(Activity activity, r listener);

    // setFullScreenContentCallback(FullScreenContentCallback)
    public abstract void b(l_2 callback);
}
