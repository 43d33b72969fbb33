/*
 * Adapts the custom tabs connection to ServiceConnectionCallback and drops the component name. The
 * callback is held weakly, so this connection does not keep it alive, and once it is collected its
 * events are dropped.
 */
package com.xb.xb_offerwall.chormetabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/** Forwards the connection events to a weakly held callback. */
public class ServiceConnection extends CustomTabsServiceConnection {
    private final WeakReference<ServiceConnectionCallback> callback;

    public ServiceConnection(ServiceConnectionCallback callback) {
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // Read once into a local so the null check and the call see the same object.
        ServiceConnectionCallback cb = callback.get();
        if (cb != null) cb.onServiceConnected(client);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ServiceConnectionCallback cb = callback.get();
        if (cb != null) cb.onServiceDisconnected();
    }
}
