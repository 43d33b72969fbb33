// Stand-in for the AdFly interactive ad listener (com.adfly.sdk.interactive): float icon and landing page.
package com.adfly.sdk.interactive;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

public interface InteractiveAdListener {
    void onAdLoaded(AdflyAd ad);
    void onAdLoadFailure(AdflyAd ad, AdError error);
    void onAdImpression(AdflyAd ad);
    void onError(AdflyAd ad, AdError error);
    void onAdClosed(AdflyAd ad);
    void onAdClicked(AdflyAd ad);
}
