// Stand-in for the Facebook Audience Network SDK's AdSettings (not served by any registry): test
// devices change nothing, since no ad is ever fetched.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
