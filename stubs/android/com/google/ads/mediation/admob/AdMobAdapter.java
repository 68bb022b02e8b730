// Stand-in for the AdMob SDK's AdMobAdapter (not served by any registry): only named as the key of
// a request's extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
