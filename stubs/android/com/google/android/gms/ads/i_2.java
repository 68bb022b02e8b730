// Stand-in for the AdMob SDK's banner AdView (not served by any registry): an empty view that
// never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class i_2 extends k_2 {

    public i_2(Context context) {
        super(context);
    }
}
