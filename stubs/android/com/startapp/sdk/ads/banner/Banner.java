// Stand-in for the StartApp SDK's Banner (not served by any registry): an empty view that never
// fills, so it takes no space.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stays empty here, while the SDK's Banner loads and shows an ad.
 */
public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }
}
