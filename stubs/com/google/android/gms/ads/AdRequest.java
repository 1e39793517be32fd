// Stand-in for the ads SDK: a request carrying one network's extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    Bundle extras;

    public static class Builder {

        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            request.extras = extras;
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
