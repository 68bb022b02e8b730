// Stand-in for the Facebook Audience Network SDK's banner AdView (not served by any registry): an
// empty view that never fills, so it takes no space.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    // There is no fill and no listener to tell, so the view stays empty.
    public void loadAd() {
    }
}
