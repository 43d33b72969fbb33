// Stand-in for the AppLovin MAX banner/MREC view (com.applovin.mediation.ads.MaxAdView): a
// FrameLayout whose loadAd reports loaded, then displayed, on the main looper (a blank unit fails).
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String unitId;
    private final MaxAdFormat format;
    private final MaxAd ad;
    private MaxAdViewAdListener listener;

    public MaxAdView(String unitId, Context context) { this(unitId, MaxAdFormat.BANNER, context); }

    public MaxAdView(String unitId, MaxAdFormat format, Context context) {
        super(context);
        this.unitId = unitId;
        this.format = format;
        ad = () -> unitId;
        setOnClickListener(v -> { if (listener != null) listener.onAdClicked(ad); });
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void loadAd() {
        MaxInterstitialAd.post(() -> {
            if (listener == null) return;
            if (unitId == null || unitId.trim().isEmpty()) {
                listener.onAdLoadFailed(unitId, new MaxError(1, "blank unit id"));
                return;
            }
            Log.i("AdStandIn", "show MaxAdView " + format.getLabel() + " " + unitId);
            listener.onAdLoaded(ad);
            // This stub calls onAdDisplayed for the view, but AppLovin MAX reserves that callback
            // for fullscreen ads and doesn't use it for banners or MRECs.
            listener.onAdDisplayed(ad);
        });
    }

    public void destroy() { listener = null; }
}
