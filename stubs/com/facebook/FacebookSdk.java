// Stand-in for the Facebook SDK's FacebookSdk (com.facebook), not available here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;

    public static void setApplicationId(String applicationId) {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
