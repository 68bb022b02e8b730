// Stand-in for the StartApp SDK's VideoListener (not served by any registry): never called, since
// no video is ever played.
package com.startapp.sdk.adsbase.adlisteners;

public interface VideoListener {

    void onVideoCompleted();
}
