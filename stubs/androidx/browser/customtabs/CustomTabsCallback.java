// Stands in for androidx.browser.customtabs.CustomTabsCallback (androidx.browser is not served).
package androidx.browser.customtabs;

import android.os.Bundle;

public class CustomTabsCallback {
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }
}
