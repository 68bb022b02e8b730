// Stand-in for the AdMob SDK's BaseAdView (not served by any registry): an empty view that never
// fills, so it takes no space.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    // There is no fill and no listener to tell, so the view stays empty
    public void loadAd(AdRequest adRequest) {
    }
}
