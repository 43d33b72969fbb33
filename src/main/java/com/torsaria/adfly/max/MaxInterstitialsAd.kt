/*
 * Wraps a MAX interstitial behind BaseAd. createAd builds the SDK ad and wires MaxCallbacks so
 * that a fill sets loaded, and loadSelfAd clears loaded and reloads. The two checks differ:
 * isAdLoad reports that fill flag, while isAdReady asks the SDK ad, and showAd shows only when the
 * SDK reports ready.
 */
package com.torsaria.adfly.max

import ads.core.AdCallback
import ads.core.AdNetwork
import ads.core.AdType
import ads.core.BaseAd
import android.app.Activity
import android.view.View
import com.applovin.mediation.ads.MaxInterstitialAd

/** AppLovin MAX interstitial, shown full screen. */
class MaxInterstitialsAd : BaseAd() {
    private var interstitialAd: MaxInterstitialAd? = null
    private var loaded = false

    override fun createAd(activity: Activity, adUnitId: String, adListener: AdCallback) {
        interstitialAd = MaxInterstitialAd(adUnitId, activity).also {
            it.setListener(MaxCallbacks("MaxInterstitialsAd", adListener) { loaded = true })
        }
    }

    override fun loadSelfAd() {
        loaded = false
        interstitialAd?.loadAd()
    }

    override fun showAd(): Boolean {
        if (isAdReady()) interstitialAd?.showAd()
        return true
    }

    /**
     * False before createAd, because the ad is still null.
     */
    override fun isAdReady() = interstitialAd?.isReady ?: false
    override fun isAdLoad() = loaded
    override fun destroyAd() {
        interstitialAd?.destroy()
    }

    override fun getAdType() = AdType.APPLOVIN_INTERSTITIALS.name
    override fun getAdSource() = AdNetwork.APPLOVIN.name
    override fun getAdView(activity: Activity?): View? = null
}
