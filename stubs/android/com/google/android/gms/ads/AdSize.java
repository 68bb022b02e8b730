// Stand-in for the AdMob SDK's AdSize (not served by any registry): only the BANNER constant.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
