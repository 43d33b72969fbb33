/*
 * Reuses the banner wrapper's loading, flag and view handling, changing only the view's format to
 * MREC and the reported ad type.
 */
package com.torsaria.adfly.max

import ads.core.AdType
import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView

/** AppLovin MAX medium rectangle (MREC) view. */
class MaxMrecAd : MaxBannerAd() {
    override fun newAdView(adUnitId: String, activity: Activity) = MaxAdView(adUnitId, MaxAdFormat.MREC, activity)

    override fun getAdType() = AdType.APPLOVIN_MREC.name
}
