// Stand-in for the AdFly SDK ad marker type (com.adfly.sdk.core.AdflyAd).
package com.adfly.sdk.core;

public interface AdflyAd {
}
