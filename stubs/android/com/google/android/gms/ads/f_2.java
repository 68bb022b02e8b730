// Stand-in for the AdMob SDK's AdRequest and AdRequest.Builder (not served by any registry): a
// request carries nothing, since no ad is ever fetched.
package com.google.android.gms.ads;

import android.os.Bundle;

public class f_2 {

    // AdRequest.Builder
    public static class a {

        // addNetworkExtrasBundle(adapter class, extras): the extras are not used
        public a b(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        // build()
        public f_2 c() {
            return new f_2();
        }
    }
}
