// Stand-in for the AdFly SDK configuration (com.adfly.sdk.core.SdkConfiguration).
package com.adfly.sdk.core;

public class SdkConfiguration {
    public static class Builder {
        /**
         * This stub builder ignores appKey and appSecret, whereas the AdFly SDK's configuration
         * carries them into initialisation.
         */
        public Builder appKey(String appKey) { return this; }
        public Builder appSecret(String appSecret) { return this; }
        public SdkConfiguration build() { return new SdkConfiguration(); }
    }
}
