// Stand-in for the StartApp SDK's Ad (not served by any registry): the ad a listener is told
// about, with the reason its load failed.
package com.startapp.sdk.adsbase;

public class Ad {
    String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
