// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), not available here.
// init + start answer the conversion listener once, on the main looper, with an organic install.
// Events and the uninstall token are only logged and kept; deep links are FOUND only once openDeepLink ran.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static volatile String lastEvent;
    private static volatile Map<String, Object> lastEventValues;
    private static volatile String uninstallToken;
    private static volatile DeepLink openedDeepLink;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The name of the last logged event, or null. */
    public static String getLastEvent() {
        return lastEvent;
    }

    public static Map<String, Object> getLastEventValues() {
        return lastEventValues;
    }

    public static String getUninstallToken() {
        return uninstallToken;
    }

    /** Opens the app on a one-link with these values (deep_link_value, deep_link_sub1, ...). */
    public static void openDeepLink(Map<String, String> values) {
        openedDeepLink = new DeepLink(values);
    }

    public void setCustomerUserId(String uid) {
        Log.i(TAG, "setCustomerUserId " + uid);
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public synchronized void start(Context context) {
        AppsFlyerConversionListener l = listener;
        listener = null;
        if (l == null) return;
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Organic");
        new Handler(Looper.getMainLooper()).post(() -> l.onConversionDataSuccess(data));
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.i(TAG, "updateServerUninstallToken " + token);
        uninstallToken = token;
    }

    public void logEvent(Context context, String event, Map<String, Object> values) {
        Log.i(TAG, "logEvent " + event + " " + values);
        lastEventValues = values == null ? Collections.emptyMap() : values;
        lastEvent = event;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        DeepLink link = openedDeepLink;
        DeepLinkResult result = new DeepLinkResult(link == null ? DeepLinkResult.Status.NOT_FOUND : DeepLinkResult.Status.FOUND, link);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDeepLinking(result));
    }
}
