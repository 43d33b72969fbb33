// Stand-in for the AdFly native ad (com.adfly.sdk.nativead.NativeAd): a load of a non-blank unit
// succeeds on the main looper; showView reports an impression and makes the given views clickable.
package com.adfly.sdk.nativead;

import android.view.View;
import com.adfly.sdk.core.AdflyAd;
import com.adfly.sdk.core.StandIn;
import java.util.List;

public class NativeAd implements AdflyAd {
    private final String unitId;
    private NativeAdListener adListener;
    private boolean loaded;
    private final MediaContent mediaContent;

    public NativeAd(String unitId) {
        this.unitId = unitId;
        mediaContent = new MediaContent("https://cdn.xb.test/cover/" + unitId + ".png");
    }

    public NativeAdListener getAdListener() { return adListener; }
    public void setAdListener(NativeAdListener adListener) { this.adListener = adListener; }

    public void loadAd() {
        loaded = false;
        if (StandIn.blank(unitId)) {
            StandIn.post(() -> { if (adListener != null) adListener.onAdLoadFailure(this, StandIn.noFill()); });
            return;
        }
        StandIn.post(() -> {
            loaded = true;
            if (adListener != null) adListener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() { return loaded; }
    public void destroy() { loaded = false; }
    public MediaContent getMediaContent() { return mediaContent; }
    /**
     * Title, body, tag, sponsor and call to action are fixed strings in this stub, whereas the
     * AdFly SDK takes them from the loaded ad.
     */
    public String getTitle() { return "Ad " + unitId; }
    public String getBody() { return "Stand-in native ad"; }
    public String getTag() { return "AD"; }
    public String getSponsor() { return "AdFly"; }
    public String getCallToAction() { return "Open"; }

    public void showView(NativeAdView adView, View mediaView, List<View> clickViews) {
        for (View v : clickViews) v.setOnClickListener(c -> { if (adListener != null) adListener.onAdClicked(this); });
        StandIn.logShow(this, unitId);
        StandIn.post(() -> { if (adListener != null) adListener.onAdImpression(this); });
    }
}
