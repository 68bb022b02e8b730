// Stand-in for the AdMob SDK's InterstitialAdLoadCallback (not served by any registry).
package com.google.android.gms.ads.c0;

import com.google.android.gms.ads.m;

public abstract class b {

    // onAdFailedToLoad(LoadAdError)
    public void a(m loadAdError) {
    }

    // onAdLoaded(InterstitialAd)
    public void b(a interstitialAd) {
    }
}
