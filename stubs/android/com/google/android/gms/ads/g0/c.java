// Stand-in for the AdMob SDK's RewardedAdLoadCallback (not served by any registry).
package com.google.android.gms.ads.g0;

import com.google.android.gms.ads.m;

public abstract class c {

    // onAdFailedToLoad(LoadAdError)
    public void a(m loadAdError) {
    }

    // onAdLoaded(RewardedAd)
    public void b(b rewardedAd) {
    }
}
