/*
 * Keeps one custom tabs session in a static field; each set replaces the previous one.
 */
package com.xb.xb_offerwall.chormetabs;

import androidx.browser.customtabs.CustomTabsSession;

/** Holds the current custom tabs session. */
public class SessionHelper {
    private static CustomTabsSession currentSession;

    public static void setCurrentSession(CustomTabsSession session) {
        currentSession = session;
    }
}
