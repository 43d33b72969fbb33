package com.xb.xb_offerwall.chormetabs;

import androidx.browser.customtabs.CustomTabsClient;

/** Hears the custom tabs service connect and disconnect. */
public interface ServiceConnectionCallback {
    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
