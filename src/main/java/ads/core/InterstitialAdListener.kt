package ads.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * Forwards interstitial events to the center's listener. Shown is not forwarded: showInterstitial
 * reports it itself once showAd returns true.
 */
class InterstitialAdListener(private val center: AdCenter) : AdCallback() {
    private var retryCount = 0.0

    override fun onAdClicked() {
        center.callbackRef?.get()?.onAdClicked()
    }

    override fun onAdClosed() {
        center.callbackRef?.get()?.onAdClosed()
        // reload so the next interstitial is ready
        center.currentAd?.loadAd()
    }

    override fun onAdComplete() {
        center.callbackRef?.get()?.onAdComplete()
    }

    override fun onAdFill() {
        retryCount = 0.0
    }

    override fun onAdLoadFail() {
        // retry after 3^n seconds, n capped at 6
        retryCount++
        val delayedTime = TimeUnit.SECONDS.toMillis(3.0.pow(min(retryCount, 6.0)).toLong())
        Handler(Looper.getMainLooper()).postDelayed({ center.currentAd?.loadAd() }, delayedTime)
    }

    override fun onAdShowError() {
        center.callbackRef?.get()?.onAdShowedError()
    }
}
