// Stands in for androidx.browser.customtabs.CustomTabsClient (androidx.browser is not served):
// binds the browser's custom tabs service through Context.bindService; sessions belong to it.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class CustomTabsClient {
    private final String packageName;

    CustomTabsClient(String packageName) {
        this.packageName = packageName;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        connection.packageName = packageName;
        Intent intent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        if (!TextUtils.isEmpty(packageName)) intent.setPackage(packageName);
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public boolean warmup(long flags) {
        return true;
    }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        return new CustomTabsSession(packageName);
    }
}
