package ads.core

/**
 * Forwards interstitial events to the center's listener. Shown is not forwarded: showInterstitial
 * reports it itself once showAd returns true.
 */
class InterstitialAdListener(private val center: AdCenter) : AdCallback() {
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

    override fun onAdShowError() {
        center.callbackRef?.get()?.onAdShowedError()
    }
}
