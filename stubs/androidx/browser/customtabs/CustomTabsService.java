// Stands in for androidx.browser.customtabs.CustomTabsService (androidx.browser is not served):
// the names a browser's custom tabs service is found by.
package androidx.browser.customtabs;

import android.app.Service;

public abstract class CustomTabsService extends Service {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
    public static final String KEY_URL = "android.support.customtabs.otherurls.URL";
}
