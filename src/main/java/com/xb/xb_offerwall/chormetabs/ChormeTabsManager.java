/*
 * Keeps one process-wide Custom Tabs connection to the browser package picked by CustomTabsHelper
 * and uses it to prefetch and open URLs. Construction picks the package and binds;
 * onServiceConnected then stores the client and runs warmup, and getSession lazily builds a
 * session from that client and registers it with SessionHelper. The prefetch methods act only once
 * a client exists and warmup succeeded, otherwise they call prepare again, so calls made before
 * the connection completes prefetch nothing. firstChoiceUri and otherLikelyBundles are shared by
 * those methods and overwritten on each call.
 */
package com.xb.xb_offerwall.chormetabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import java.util.ArrayList;
import java.util.List;

public class ChormeTabsManager implements ServiceConnectionCallback {
    private static final String TAG = "ChormeTabsManager";
    /**
     * Primary URL for the next mayLaunchUrl hint; set by feesMayLaunchUrl and mayLaunchMainUrl and
     * left untouched by mayLaunchMinorUrl.
     */
    private Uri firstChoiceUri;
    private String mPackageNameToBind;
    private CustomTabsClient mClient;
    private CustomTabsServiceConnection mConnection;
    private CustomTabsSession mCustomTabsSession;
    /**
     * Result of warmup on the latest connection. It is not reset on disconnect, but mClient
     * becoming null blocks prefetching anyway.
     */
    private boolean warmupSuccess;
    private static volatile ChormeTabsManager instance;
    /**
     * Public and reused: each prefetch call clears and refills it rather than allocating a new
     * list, so a caller holding it sees it change.
     */
    public List<Bundle> otherLikelyBundles = null;

    private ChormeTabsManager(Context context) {
        prepare(context);
    }

    /**
     * Binds through the application context so the connection does not hold the caller's Activity.
     * Skips when already bound (connected or still connecting) or when no package was found.
     */
    private void bindCustomTabsService(Context context) {
        if (mClient != null || mConnection != null) return;
        if (TextUtils.isEmpty(mPackageNameToBind)) {
            return;
        }
        mConnection = new ServiceConnection(this);
        boolean ok = CustomTabsClient.bindCustomTabsService(context.getApplicationContext(),
                mPackageNameToBind, mConnection);
        if (!ok) {
            mConnection = null;
        }
    }

    /**
     * Creates the single instance on first use; after that the passed context is ignored.
     */
    public static ChormeTabsManager getInstance(Context context) {
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    /**
     * Creates the session at most once per connected client; when the client is gone it drops the
     * cached session, so a fresh one is made after reconnecting.
     */
    private CustomTabsSession getSession() {
        if (mClient == null) {
            mCustomTabsSession = null;
        } else if (mCustomTabsSession == null) {
            mCustomTabsSession = mClient.newSession(new NavigationCallback());
            SessionHelper.setCurrentSession(mCustomTabsSession);
        }
        return mCustomTabsSession;
    }

    public static void initialize(Context context) {
        if (instance != null) {
            return;
        }
        instance = new ChormeTabsManager(context);
    }

    /**
     * Passes firstChoiceUri as the main candidate and otherLikelyBundles as lower-priority
     * candidates to the browser.
     */
    private void mayLauncUrl() {
        CustomTabsSession session = getSession();
        if (mClient != null && session != null) {
            session.mayLaunchUrl(firstChoiceUri, null, otherLikelyBundles);
        }
    }

    private void prepare(Context context) {
        mPackageNameToBind = CustomTabsHelper.getPackageNameToUse(context);
        Log.d(TAG, "chrome tabs services mPackageNameToBind=" + mPackageNameToBind);
        bindCustomTabsService(context);
    }

    /**
     * Example: for [" a ", "b", "c"] with a warmed client, firstChoiceUri becomes a (trimmed) and
     * otherLikelyBundles holds bundles for b and c; a one-item list clears the extra bundles
     * instead.
     */
    public void feesMayLaunchUrl(Context context, List<String> urlList) {
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        if (mClient != null && warmupSuccess) {
            firstChoiceUri = Uri.parse(urlList.get(0).trim());
            if (urlList.size() > 1) {
                if (otherLikelyBundles == null) {
                    otherLikelyBundles = new ArrayList<>();
                } else {
                    otherLikelyBundles.clear();
                }
                for (int i = 1; i < urlList.size(); i++) {
                    Bundle otherBundle = new Bundle();
                    otherBundle.putParcelable(CustomTabsService.KEY_URL, Uri.parse(urlList.get(i).trim()));
                    otherLikelyBundles.add(otherBundle);
                }
            } else if (otherLikelyBundles != null) {
                otherLikelyBundles.clear();
            }
            mayLauncUrl();
        } else {
            // The URLs are dropped here, not queued, so the caller has to call again once the
            // connection is up.
            prepare(context);
        }
    }

    /**
     * With no connected client the session is null and the tab opens without the prefetch
     * connection; a missing browser only shows a toast.
     */
    public void launchUrl(Context context, String url) {
        try {
            CustomTabsSession session = getSession();
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session).build();
            customTabsIntent.launchUrl(context, Uri.parse(url.trim()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Sorry, we couldn't find any browser app", Toast.LENGTH_SHORT).show();
        }
    }

    public void mayLaunchMainUrl(Context context, String mainUrl) {

        if (TextUtils.isEmpty(mainUrl)) {
            return;
        }

        if (mClient != null && warmupSuccess) {
            firstChoiceUri = Uri.parse(mainUrl.trim());
            mayLauncUrl();
        } else {
            prepare(context);
        }

    }

    /**
     * Unlike feesMayLaunchUrl, every entry becomes a secondary bundle, and the primary URL stays
     * whatever an earlier call set, null if none.
     */
    public void mayLaunchMinorUrl(Context context, List<String> minorUrlList) {
        if (minorUrlList == null || minorUrlList.size() == 0) {
            return;
        }

        if (mClient != null && warmupSuccess) {
            if (otherLikelyBundles == null) {
                otherLikelyBundles = new ArrayList<>();
            } else {
                otherLikelyBundles.clear();
            }
            for (String url : minorUrlList) {
                Bundle otherBundle = new Bundle();
                otherBundle.putParcelable(CustomTabsService.KEY_URL, Uri.parse(url.trim()));
                otherLikelyBundles.add(otherBundle);
            }
            mayLauncUrl();
        } else {
            prepare(context);
        }

    }

    @Override
    public void onServiceConnected(CustomTabsClient customTabsClient) {
        Log.d(TAG, "connect chrome tabs service success");
        mClient = customTabsClient;
        if (mClient != null) {
            warmupSuccess = mClient.warmup(0);
        }
    }

    @Override
    public void onServiceDisconnected() {
        // With the client cleared, getSession returns null; the kept binding reconnects by itself.
        mClient = null;
    }

    /**
     * Handed to every new session; it only logs the navigation event code.
     */
    public static class NavigationCallback extends CustomTabsCallback {
        private NavigationCallback() {
        }

        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            Log.w(TAG, "onNavigationEvent: Code = " + navigationEvent);
        }
    }
}
