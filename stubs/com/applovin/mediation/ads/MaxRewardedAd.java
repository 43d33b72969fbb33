// Stand-in for the AppLovin MAX rewarded ad (com.applovin.mediation.ads.MaxRewardedAd): one instance
// per unit; like the interstitial stand-in, and showAd reports displayed, rewarded, hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxInterstitialAd {
    private static final Map<String, MaxRewardedAd> ADS = new HashMap<>();

    private MaxRewardedAd(String unitId, Activity activity) { super(unitId, activity); }

    public static synchronized MaxRewardedAd getInstance(String unitId, Activity activity) {
        return ADS.computeIfAbsent(unitId, u -> new MaxRewardedAd(u, activity));
    }

    @Override
    void rewardStep(MaxAdListener l) {
        post(() -> { if (l instanceof MaxRewardedAdListener) ((MaxRewardedAdListener) l).onUserRewarded(ad, new MaxReward()); });
    }
}
