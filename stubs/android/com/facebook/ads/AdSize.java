// Stand-in for the Facebook Audience Network SDK's AdSize (not served by any registry): only the
// size the app names.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
