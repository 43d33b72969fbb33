// Stand-in for the AdFly landing page ad (com.adfly.sdk.interactive.LandingPageAd): loads on the
// main looper (a blank unit fails), is ready until shown; show reports the impression, then the close.
package com.adfly.sdk.interactive;

import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.StandIn;

public class LandingPageAd implements AdflyAd {
    private final String unitId;
    private InteractiveAdListener adListener;
    private volatile boolean ready;

    public LandingPageAd(String unitId) { this.unitId = unitId; }

    public void setAdListener(InteractiveAdListener adListener) { this.adListener = adListener; }

    public void loadAd() {
        ready = false;
        StandIn.post(() -> {
            ready = !StandIn.blank(unitId);
            if (adListener == null) return;
            if (ready) adListener.onAdLoaded(this);
            else adListener.onAdLoadFailure(this, StandIn.noFill());
        });
    }

    public boolean isReady() { return ready; }

    public void show() {
        if (!ready) return;
        ready = false;
        StandIn.logShow(this, unitId);
        StandIn.post(() -> { if (adListener != null) adListener.onAdImpression(this); },
                () -> { if (adListener != null) adListener.onAdClosed(this); });
    }
}
