// Stand-in for the AdMob SDK's BaseAdView (not served by any registry): an empty view that never
// fills, so it takes no space.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class k_2 extends FrameLayout {

    public k_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(g_2 adSize) {
    }

    // loadAd(AdRequest): there is no fill and no listener to tell, so the view stays empty
    public void b(f_2 adRequest) {
    }
}
