/*
 * Finds a browser to use for custom tabs. It lists the activities that handle a plain http view
 * intent and returns the first package that also resolves the custom tabs connection service, or
 * null when none does. The order is whatever queryIntentActivities returns.
 */
package com.xb.xb_offerwall.chormetabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsService;

public class CustomTabsHelper {
    /** The first browser (ACTION_VIEW http handler) that has a custom tabs service, or null. */
    public static String getPackageNameToUse(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"));
        for (ResolveInfo info : pm.queryIntentActivities(view, 0)) {
            String pkg = info.activityInfo.packageName;
            Intent service = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(pkg);
            if (pm.resolveService(service, 0) != null) return pkg;
        }
        return null;
    }
}
