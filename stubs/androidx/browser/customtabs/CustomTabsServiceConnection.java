// Stands in for androidx.browser.customtabs.CustomTabsServiceConnection (androidx.browser is not
// served): turns the bound service into a CustomTabsClient.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class CustomTabsServiceConnection implements ServiceConnection {
    String packageName;

    public abstract void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onCustomTabsServiceConnected(name, new CustomTabsClient(name != null ? name.getPackageName() : packageName));
    }
}
