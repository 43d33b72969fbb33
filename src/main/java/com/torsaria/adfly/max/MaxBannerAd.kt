/*
 * Wraps an AppLovin MAX ad view behind BaseAd. createAd builds the view through newAdView and
 * attaches a MaxCallbacks whose fill hook sets loaded. loadSelfAd clears that flag and starts a
 * load, so both readiness checks report only the latest load. Before createAd the view is null, so
 * loading and destroying do nothing and getAdView returns null.
 */
package com.torsaria.adfly.max

import ads.core.AdCallback
import ads.core.AdNetwork
import ads.core.AdType
import ads.core.BaseAd
import android.app.Activity
import android.view.View
import com.applovin.mediation.ads.MaxAdView
import com.torsaria.adfly.platform.PlatformMax

/** AppLovin MAX banner; it is placed by adding getAdView's view to a layout, not through showAd. */
open class MaxBannerAd : BaseAd() {
    private var adView: MaxAdView? = null
    private var loaded = false

    /**
     * MaxMrecAd overrides this to request the MREC format.
     */
    protected open fun newAdView(adUnitId: String, activity: Activity) = MaxAdView(adUnitId, activity)

    override fun createAd(activity: Activity, adUnitId: String, adListener: AdCallback) {
        adView = newAdView(adUnitId, activity).also {
            it.setListener(MaxCallbacks(getAdType(), adListener) { loaded = true })
        }
    }

    override fun loadSelfAd() {
        loaded = false
        adView?.loadAd()
    }

    override fun showAd() = false
    override fun isAdReady() = loaded
    override fun isAdLoad() = loaded
    override fun destroyAd() {
        adView?.let { PlatformMax.instance.destroyMaxAdView(it) }
    }

    override fun getAdType() = AdType.APPLOVIN_BANNER.name
    override fun getAdSource() = AdNetwork.APPLOVIN.name
    override fun getAdView(activity: Activity?): View? = adView
}
