// Stand-in helper for the AdFly SDK (com.adfly.sdk), which can't be had here: posts ad callbacks to
// the main looper in order and logs each show under the tag "AdStandIn".
package com.adfly.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StandIn {
    public static final String TAG = "AdStandIn";

    public static void post(Runnable... steps) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) main.post(step);
    }

    public static void logShow(Object ad, String unitId) {
        Log.i(TAG, "show " + ad.getClass().getSimpleName() + " " + unitId);
    }

    public static boolean blank(String unitId) {
        return unitId == null || unitId.trim().isEmpty();
    }

    public static AdError noFill() {
        return new AdError(2001, "blank unit id");
    }
}
