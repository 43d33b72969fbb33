// Stand-in for the AppLovin MAX interstitial (com.applovin.mediation.ads.MaxInterstitialAd): loads on
// the main looper (a blank unit fails), is ready until shown; showAd reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    final String unitId;
    final MaxAd ad;
    MaxAdListener listener;
    volatile boolean ready;

    public MaxInterstitialAd(String unitId, Activity activity) {
        this.unitId = unitId;
        ad = () -> unitId;
    }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    public void loadAd() {
        ready = false;
        post(() -> {
            ready = unitId != null && !unitId.trim().isEmpty();
            if (listener == null) return;
            if (ready) listener.onAdLoaded(ad);
            else listener.onAdLoadFailed(unitId, new MaxError(1, "blank unit id"));
        });
    }

    public boolean isReady() { return ready; }

    public void showAd() {
        MaxAdListener l = listener;
        if (!ready) {
            post(() -> { if (l != null) l.onAdDisplayFailed(ad, new MaxError(2, "ad not ready")); });
            return;
        }
        ready = false;
        Log.i("AdStandIn", "show " + getClass().getSimpleName() + " " + unitId);
        post(() -> { if (l != null) l.onAdDisplayed(ad); });
        rewardStep(l);
        post(() -> { if (l != null) l.onAdHidden(ad); });
    }

    /** Between displayed and hidden; the rewarded ad reports the reward here. */
    void rewardStep(MaxAdListener l) {}

    public void destroy() { ready = false; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
