// Stand-in for the AdFly native ad container (com.adfly.sdk.nativead.NativeAdView).
package com.adfly.sdk.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) { super(context); }
}
