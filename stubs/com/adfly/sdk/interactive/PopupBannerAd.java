// Stand-in for the AdFly popup banner (com.adfly.sdk.interactive.PopupBannerAd): loads on the main
// looper (a blank unit stays not ready) and is ready until shown.
package com.adfly.sdk.interactive;

import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.StandIn;

public class PopupBannerAd implements AdflyAd {
    private final String unitId;
    private volatile boolean ready;

    public PopupBannerAd(String unitId) { this.unitId = unitId; }

    public void loadAd() {
        ready = false;
        StandIn.post(() -> ready = !StandIn.blank(unitId));
    }

    public boolean isReady() { return ready; }

    public void show() {
        if (!ready) return;
        ready = false;
        StandIn.logShow(this, unitId);
    }
}
