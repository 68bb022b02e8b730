// Stand-in for the AdMob SDK's AdError (not served by any registry): never made, since no
// full-screen ad is ever shown.
package com.google.android.gms.ads;

public class AdError {
}
