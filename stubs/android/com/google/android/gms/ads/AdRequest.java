// Stand-in for the AdMob SDK's AdRequest and AdRequest.Builder (not served by any registry): a
// request carries nothing, since no ad is ever fetched.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        // The extras are not used
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
