// Stand-in for the Facebook Audience Network SDK's CacheFlag (not served by any registry): only the
// flag the app names; nothing is cached.
package com.facebook.ads;

public enum CacheFlag {
    ALL
}
