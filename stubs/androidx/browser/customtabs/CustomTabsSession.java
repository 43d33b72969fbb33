// Stands in for androidx.browser.customtabs.CustomTabsSession (androidx.browser is not served):
// keeps the url hints it is given (the browser would prefetch them).
package androidx.browser.customtabs;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class CustomTabsSession {
    final String packageName;
    /** Every url hinted so far, main url first for each call. */
    public final List<Uri> hints = new ArrayList<>();

    CustomTabsSession(String packageName) {
        this.packageName = packageName;
    }

    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        if (url != null) hints.add(url);
        if (otherLikelyBundles != null) {
            for (Bundle b : otherLikelyBundles) hints.add(b.getParcelable(CustomTabsService.KEY_URL));
        }
        Log.d("CustomTabsSession", "mayLaunchUrl " + hints);
        return true;
    }
}
