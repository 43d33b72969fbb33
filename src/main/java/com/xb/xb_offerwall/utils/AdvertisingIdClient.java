package com.xb.xb_offerwall.utils;

import android.content.Context;

public class AdvertisingIdClient {
    /** The Google advertising id through Play services when they are there, else "". Call off the main thread. */
    public static String getGoogleAdId(Context context) throws Exception {
        Class<?> client;
        try {
            client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) {
            return "";
        }
        Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
        return (String) info.getClass().getMethod("getId").invoke(info);
    }
}
