/*
 * Adapts an Adfly splash ad to the BaseAd contract, mapping SDK listener events onto AdCallback
 * methods. createAd fetches the SDK instance and attaches the listener, and loadSelfAd clears the
 * local loaded flag and starts a load. The ad is displayed only through showAdWithContainer, which
 * needs a container supplied by the caller.
 */
package ads.adfly

import ads.core.AdCallback
import ads.core.AdNetwork
import ads.core.AdType
import ads.core.BaseAd
import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.adfly.sdk.core.AdError
import com.adfly.sdk.core.AdflyAd
import com.adfly.sdk.splash.SplashAd
import com.adfly.sdk.splash.SplashAdListener

class AdflySplashAdapter : BaseAd() {

    private val tag = "AdflySplashAd"
    private val adType = AdType.ADFLY_SPLASH
    private val adSource = AdNetwork.ADFLY
    private var splashAd: SplashAd? = null
    /**
     * Set true only on load success and reset at each loadSelfAd; isAdLoad reports this flag,
     * while isAdReady asks the SDK.
     */
    private var loaded = false

    /**
     * The SDK draws the splash into the container passed to showAdWithContainer, so no view is
     * handed out here.
     */
    override fun getAdView(activity: Activity?): View? {
        return null
    }

    override fun createAd(activity: Activity, unitId: String, callback: AdCallback) {
        Log.d(tag, "AdflySplashAd|createAd-unit=$unitId")
        splashAd = SplashAd.getInstance(unitId)
        splashAd?.adListener = object : SplashAdListener {
            override fun onAdLoaded(ad: AdflyAd?) {
                Log.d(tag, "AdflySplashAd|onAdflySplashAdLoadSuccess|adUnitId:$unitId")
                loaded = true
                callback.onAdFill()
            }

            override fun onAdLoadFailure(ad: AdflyAd?, error: AdError?) {
                Log.d(tag, "AdflySplashAd|onAdLoadFailed|adUnitId:$unitId Error:${error?.errorMessage}")

                callback.onAdLoadFail()
            }

            // Impressions count as shown, and any SDK error counts as a show error; this adapter
            // forwards no completion event.
            override fun onAdImpression(ad: AdflyAd?) {
                Log.d(tag, "AdflySplashAd|onAdflySplashAdShowed|adUnitId:$unitId")
                callback.onAdShowed()

            }

            override fun onError(ad: AdflyAd?, error: AdError?) {
                Log.d(tag, "AdflySplashAd|onAdflySplashAdShowError|adUnitId:$unitId")
                callback.onAdShowError()
            }

            override fun onAdClosed(ad: AdflyAd?) {
                Log.d(tag, "AdflySplashAd|onAdflySplashAdClosed|adUnitId:$unitId")
                callback.onAdClosed()
            }

            override fun onAdClicked(ad: AdflyAd?) {
                Log.d(tag, "AdflySplashAd|onAdflySplashAdClick|adUnitId:$unitId")
                callback.onAdClicked()

            }
        }
    }

    override fun loadSelfAd() {
        Log.d(tag, "AdflySplashAd|loadAd")
        loaded = false
        splashAd?.loadAd()
    }

    /**
     * Always false because a splash needs a container; callers must use showAdWithContainer.
     */
    override fun showAd(): Boolean {
        return false
    }

    override fun showAdWithContainer(activity: Activity, container: ViewGroup): Boolean {
        // Shows only when the SDK reports ready; true means the show was requested, and failures
        // are reported later through onError.
        if (isAdReady()) {
            splashAd?.show(activity, container)
            return true
        }
        return false
    }

    override fun isAdReady(): Boolean {
        Log.d(tag, "AdflySplashAd|isAdReady=${splashAd?.isReady}")
        return splashAd?.isReady ?: false
    }

    override fun isAdLoad(): Boolean {
        return loaded
    }

    override fun destroyAd() {
        splashAd?.destroy()
    }

    override fun getAdType(): String {
        return adType.name
    }

    override fun getAdSource(): String {
        return adSource.name
    }
}
