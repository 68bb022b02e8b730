// Stand-in for the AdMob SDK's RewardItem (not served by any registry): nothing is ever rewarded.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
