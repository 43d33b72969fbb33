// Stand-in for the AdFly float icon view (com.adfly.sdk.interactive.InteractiveAdView): a small
// clickable FrameLayout; loadAd(unit) reports loaded (a blank unit: load failure) on the main looper.
package com.adfly.sdk.interactive;

import android.content.Context;
import android.widget.FrameLayout;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.StandIn;

public class InteractiveAdView extends FrameLayout implements AdflyAd {
    private InteractiveAdListener adListener;

    public InteractiveAdView(Context context) {
        super(context);
        setMinimumWidth(96);
        setMinimumHeight(96);
        setClickable(true);
        setOnClickListener(v -> { if (adListener != null) adListener.onAdClicked(this); });
    }

    public void setRandomIconMode(boolean randomIconMode) {}
    public void setCloseable(boolean closeable) {}
    public void setAdListener(InteractiveAdListener adListener) { this.adListener = adListener; }

    public void loadAd(String unitId) {
        StandIn.post(() -> {
            if (adListener == null) return;
            if (StandIn.blank(unitId)) adListener.onAdLoadFailure(this, StandIn.noFill());
            else adListener.onAdLoaded(this);
        });
    }

    public void destroy() { adListener = null; }
}
