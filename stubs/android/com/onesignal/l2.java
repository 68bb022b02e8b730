// Stand-in for the OneSignal SDK's OneSignal class (not served by any registry): no push service;
// it keeps the subscription flag and the tags it is given.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

public class l2 {
    public static boolean subscribed = true;
    public static final Map<String, String> tags = new HashMap<>();

    // setSubscription(boolean)
    public static void L1(boolean enable) {
        subscribed = enable;
    }

    // sendTag(key, value)
    public static void s1(String key, String value) {
        tags.put(key, value);
    }
}
