// Stand-in for the AdFly SDK entry point (com.adfly.sdk.core.AdFlySdk): initialisation succeeds at
// once and tells its listeners on the main looper.
package com.adfly.sdk.core;

import android.app.Application;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Initialisation here succeeds on the next main-looper turn without any network call, and the
 * three custom setters ignore their arguments, unlike the SDK, which applies them.
 */
public class AdFlySdk {
    public interface InitListener {
        void onInitializationFinished();
    }

    private static final AdFlySdk INSTANCE = new AdFlySdk();
    private final List<InitListener> waiting = new ArrayList<>();
    private boolean initialized;

    public static AdFlySdk getInstance() { return INSTANCE; }

    public static void initialize(Application application, SdkConfiguration configuration, InitListener listener) {
        INSTANCE.addInitializationListener(listener);
        StandIn.post(() -> {
            List<InitListener> ready;
            synchronized (INSTANCE) {
                INSTANCE.initialized = true;
                ready = new ArrayList<>(INSTANCE.waiting);
                INSTANCE.waiting.clear();
            }
            for (InitListener l : ready) l.onInitializationFinished();
        });
    }

    public synchronized void addInitializationListener(InitListener listener) {
        if (initialized) StandIn.post(listener::onInitializationFinished);
        else waiting.add(listener);
    }

    public static void setCustomUserId(String userId) {}
    public static void setCustomHosts(Map<String, String> hosts) {}
    public static void setCustomCountry(String country) {}
}
