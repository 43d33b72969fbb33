// Stand-in for the AdFly native ad listener (com.adfly.sdk.nativead.NativeAdListener).
package com.adfly.sdk.nativead;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;

public interface NativeAdListener {
    void onAdLoaded(AdflyAd ad);
    void onAdLoadFailure(AdflyAd ad, AdError error);
    void onMediaDownloaded(AdflyAd ad);
    void onAdClicked(AdflyAd ad);
    void onAdImpression(AdflyAd ad);
    void onError(AdflyAd ad, AdError error);
}
