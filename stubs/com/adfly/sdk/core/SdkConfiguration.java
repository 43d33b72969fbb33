// Stand-in for the AdFly SDK configuration (com.adfly.sdk.core.SdkConfiguration).
package com.adfly.sdk.core;

public class SdkConfiguration {
    private final String appKey, appSecret;

    private SdkConfiguration(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public String getAppKey() { return appKey; }
    public String getAppSecret() { return appSecret; }

    public static class Builder {
        private String appKey, appSecret;

        public Builder appKey(String appKey) { this.appKey = appKey; return this; }
        public Builder appSecret(String appSecret) { this.appSecret = appSecret; return this; }
        public SdkConfiguration build() { return new SdkConfiguration(appKey, appSecret); }
    }
}
