// Stand-in for the Facebook Audience Network SDK's Ad (not served by any registry): the ad a
// callback is about.
package com.facebook.ads;

public interface Ad {
}
