// Stand-in for the AdMob SDK's OnUserEarnedRewardListener (not served by any registry): never
// called, since nothing is ever rewarded.
package com.google.android.gms.ads;

import com.google.android.gms.ads.g0.a;

public interface r {

    // onUserEarnedReward(RewardItem)
    void c(a rewardItem);
}
