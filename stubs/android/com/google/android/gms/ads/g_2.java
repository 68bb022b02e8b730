// Stand-in for the AdMob SDK's AdSize (not served by any registry): only the BANNER constant.
package com.google.android.gms.ads;

public class g_2 {

    // AdSize.BANNER
    public static final g_2 i = new g_2();

    private g_2() {
    }
}
