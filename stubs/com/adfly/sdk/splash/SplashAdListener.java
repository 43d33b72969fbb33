// Stand-in for the AdFly splash ad listener (com.adfly.sdk.splash.SplashAdListener).
package com.adfly.sdk.splash;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

public interface SplashAdListener {
    void onAdLoaded(AdflyAd ad);
    void onAdLoadFailure(AdflyAd ad, AdError error);
    void onAdImpression(AdflyAd ad);
    void onError(AdflyAd ad, AdError error);
    void onAdClosed(AdflyAd ad);
    void onAdClicked(AdflyAd ad);
}
