// Stand-in for Google Mobile Ads' AdRequest: the ad service can't be had here, so a request asks
// for nothing and no ad ever loads.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
