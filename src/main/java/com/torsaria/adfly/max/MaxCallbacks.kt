/*
 * Forwards AppLovin MAX events to an AdCallback for each ad wrapper here. It implements both the
 * rewarded listener and the ad view listener, so banner, MREC, interstitial and rewarded ads all
 * share it. Load results are logged under tag, and a fill first runs the wrapper's hook, which
 * sets that wrapper's loaded flag.
 */
package com.torsaria.adfly.max

import ads.core.AdCallback
import android.util.Log
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

/** Maps AppLovin MAX events of one ad to the adapter callback; onFill runs before onAdFill. */
internal class MaxCallbacks(
    private val tag: String,
    private val callback: AdCallback,
    private val onFill: () -> Unit,
) : MaxRewardedAdListener, MaxAdViewAdListener {
    override fun onAdLoaded(ad: MaxAd?) {
        Log.d(tag, "onAdLoaded|adUnitId:${ad?.adUnitId}")
        onFill()
        callback.onAdFill()
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        Log.d(tag, "onAdLoadFailed|adUnitId:$adUnitId Error:${error?.code}-${error?.message}")
        // onFill is not called here, so the wrapper's loaded flag stays false after a failed load.
        callback.onAdLoadFail()
    }

    override fun onAdDisplayed(ad: MaxAd?) = callback.onAdShowed()

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) = callback.onAdShowError()

    override fun onAdHidden(ad: MaxAd?) = callback.onAdClosed()

    override fun onAdClicked(ad: MaxAd?) = callback.onAdClicked()

    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) = callback.onAdComplete()

    override fun onAdExpanded(ad: MaxAd?) {}

    override fun onAdCollapsed(ad: MaxAd?) {}
}
