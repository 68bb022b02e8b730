// Stand-in for the AdMob SDK's FullScreenContentCallback (not served by any registry): never
// called, since no full-screen ad is ever shown.
package com.google.android.gms.ads;

public abstract class l_2 {

    // onAdDismissedFullScreenContent()
    public void b() {
    }

    // onAdFailedToShowFullScreenContent(AdError)
    public void c(a adError) {
    }

    // onAdShowedFullScreenContent()
    public void e() {
    }
}
