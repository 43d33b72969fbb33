// Stand-in for the AdFly splash ad (com.adfly.sdk.splash.SplashAd): one instance per unit; loads on
// the main looper (a blank unit fails), is ready until shown; show puts a view into the container,
// then reports the impression and the close (which takes the view out again).
package com.adfly.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.adfly.sdk.core.AdError;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.StandIn;
import java.util.HashMap;
import java.util.Map;

public class SplashAd implements AdflyAd {
    private static final Map<String, SplashAd> ADS = new HashMap<>();
    private final String unitId;
    private SplashAdListener adListener;
    private volatile boolean ready;

    private SplashAd(String unitId) { this.unitId = unitId; }

    public static synchronized SplashAd getInstance(String unitId) {
        return ADS.computeIfAbsent(unitId, SplashAd::new);
    }

    public SplashAdListener getAdListener() { return adListener; }
    public void setAdListener(SplashAdListener adListener) { this.adListener = adListener; }

    public void loadAd() {
        ready = false;
        if (StandIn.blank(unitId)) {
            StandIn.post(() -> { if (adListener != null) adListener.onAdLoadFailure(this, StandIn.noFill()); });
            return;
        }
        StandIn.post(() -> {
            ready = true;
            if (adListener != null) adListener.onAdLoaded(this);
        });
    }

    public void show(Activity activity, ViewGroup container) {
        SplashAdListener l = adListener;
        if (!ready) {
            StandIn.post(() -> { if (l != null) l.onError(this, new AdError(3001, "ad not ready")); });
            return;
        }
        ready = false;
        View view = new View(activity);
        container.addView(view);
        StandIn.logShow(this, unitId);
        view.setOnClickListener(v -> { if (l != null) l.onAdClicked(this); });
        StandIn.post(() -> { if (l != null) l.onAdImpression(this); },
                () -> { container.removeView(view); if (l != null) l.onAdClosed(this); });
    }

    public boolean isReady() { return ready; }
    public void destroy() { ready = false; }
}
