/*
 * Wraps a MAX rewarded ad behind BaseAd, in the same shape as the interstitial wrapper. createAd
 * obtains the SDK ad through getInstance and wires MaxCallbacks, so a fill sets loaded and a
 * granted reward reaches AdCallback as onAdComplete. isAdLoad reports the fill flag, while
 * isAdReady and the show check ask the SDK ad.
 */
package com.torsaria.adfly.max

import ads.core.AdCallback
import ads.core.AdNetwork
import ads.core.AdType
import ads.core.BaseAd
import android.app.Activity
import android.view.View
import com.applovin.mediation.ads.MaxRewardedAd as AppLovinRewardedAd

/** AppLovin MAX rewarded video, shown full screen. */
class MaxRewardedAd : BaseAd() {
    private var rewardedAd: AppLovinRewardedAd? = null
    private var loaded = false

    override fun createAd(activity: Activity, adUnitId: String, adListener: AdCallback) {
        rewardedAd = AppLovinRewardedAd.getInstance(adUnitId, activity).also {
            it.setListener(MaxCallbacks("MaxRewardedAd", adListener) { loaded = true })
        }
    }

    override fun loadSelfAd() {
        loaded = false
        rewardedAd?.loadAd()
    }

    override fun showAd(): Boolean {
        if (isAdReady()) rewardedAd?.showAd()
        return true
    }

    /**
     * False before createAd, because the ad is still null.
     */
    override fun isAdReady() = rewardedAd?.isReady ?: false
    override fun isAdLoad() = loaded
    override fun destroyAd() {
        rewardedAd?.destroy()
    }

    override fun getAdType() = AdType.APPLOVIN_REWARDED.name
    override fun getAdSource() = AdNetwork.APPLOVIN.name
    override fun getAdView(activity: Activity?): View? = null
}
