package com.xb.xb_offerwall;

import android.content.Context;

/** Carries the Activity that an offerwall view is made for. */
public class OfferwallViewManager {
    private final Context context;

    public OfferwallViewManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
