// Stand-in for the AdMob SDK's LoadAdError (not served by any registry): only the message.
package com.google.android.gms.ads;

public class m {
    private final String message;

    public m(String message) {
        this.message = message;
    }

    // getMessage()
    public String c() {
        return message;
    }
}
