// Stand-in for the AdFly rewarded video (com.adfly.sdk.rewardedvideo.RewardedVideoAd): one instance
// per unit; loads on the main looper (a blank unit fails), is ready until shown, and show reports
// shown, completed, closed in that order.
package com.adfly.sdk.rewardedvideo;

import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.StandIn;
import java.util.HashMap;
import java.util.Map;

/**
 * Loading here succeeds at once for any non-blank unit with no request, and show plays nothing,
 * only logging and posting showed, completed and closed; onRewardedAdClick is never called, unlike
 * a real rewarded video.
 */
public class RewardedVideoAd implements AdflyAd {
    private static final Map<String, RewardedVideoAd> ADS = new HashMap<>();
    private final String unitId;
    private RewardedVideoListener rewardedVideoListener;
    private volatile boolean ready;

    private RewardedVideoAd(String unitId) { this.unitId = unitId; }

    public static synchronized RewardedVideoAd getInstance(String unitId) {
        return ADS.computeIfAbsent(unitId, RewardedVideoAd::new);
    }

    public RewardedVideoListener getRewardedVideoListener() { return rewardedVideoListener; }
    public void setRewardedVideoListener(RewardedVideoListener l) { rewardedVideoListener = l; }

    public void loadAd() {
        ready = false;
        if (StandIn.blank(unitId)) {
            StandIn.post(() -> { if (rewardedVideoListener != null) rewardedVideoListener.onRewardedAdLoadFailure(this, StandIn.noFill()); });
            return;
        }
        StandIn.post(() -> {
            ready = true;
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedAdLoadSuccess(this);
        });
    }

    public void show() {
        RewardedVideoListener l = rewardedVideoListener;
        if (l == null) return;
        if (!ready) {
            StandIn.post(() -> l.onRewardedAdShowError(this, new AdError(3001, "ad not ready")));
            return;
        }
        ready = false;
        StandIn.logShow(this, unitId);
        StandIn.post(() -> l.onRewardedAdShowed(this), () -> l.onRewardedAdCompleted(this), () -> l.onRewardedAdClosed(this));
    }

    public boolean isReady() { return ready; }
    public void destroy() { ready = false; }
}
