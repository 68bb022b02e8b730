// Stand-in for the AdMob SDK's banner AdView (not served by any registry): an empty view that
// never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
