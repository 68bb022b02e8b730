// Stand-in for the OneSignal SDK's OneSignal class (not served by any registry): no push service;
// it keeps the subscription flag and the tags it is given.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

/**
 * Only keeps the flag and tags in memory; the SDK sends both to OneSignal's servers.
 */
public class OneSignal {
    public static boolean subscribed = true;
    public static final Map<String, String> tags = new HashMap<>();

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }
}
