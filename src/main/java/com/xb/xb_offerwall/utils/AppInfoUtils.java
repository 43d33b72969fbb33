/*
 * Reads device facts through Android system services and the file system; each method stands alone
 * and no state is shared between calls. Several return a neutral value instead of throwing: an
 * empty string for a missing BSSID or package, null for no location, and 0 for no network.
 */
package com.xb.xb_offerwall.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/** Device facts for the offerwall's env context. */
public class AppInfoUtils {

    public static String getBssid(Context context) {
        try {
            // Any exception while reaching the Wi-Fi service or its connection info ends in an
            // empty string.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Both a missing connection info and a null BSSID give an empty string, so callers
            // never get null from this method.
            return info == null || info.getBSSID() == null ? "" : info.getBSSID();
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's country, else the locale's; upper case. */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, or with an empty SIM country, the default locale's country
        // is used. For example, a SIM country of "in" gives "IN".
        String iso = tm == null ? null : tm.getSimCountryIso();
        // Upper-casing with Locale.US keeps the result independent of the device's own locale
        // casing rules.
        return (TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry() : iso).toUpperCase(Locale.US);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A device without Bluetooth is taken for an emulator. */
    public static boolean notHasBlueTooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth.
        return BluetoothAdapter.getDefaultAdapter() == null;
    }

    public static boolean isRoot() {
        // Root is assumed as soon as a file named su exists in any one of these four directories.
        // Only existence is tested, not whether it can run.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    /** The last known location, or null without a location permission or fix. */
    public static Location getLocation(Context context) {
        // Only the coarse location permission is checked.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are tried, in the order the manager lists them. The first cached
        // fix wins, and no new fix is requested.
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) return location;
        }
        return null;
    }

    /** 0 no network, 1 mobile, 2 wifi. */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An absent active network, or one that is not connected, counts as no network.
        if (info == null || !info.isConnected()) return 0;
        // Any connected type other than Wi-Fi, such as ethernet, is reported as mobile (1).
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }
}
