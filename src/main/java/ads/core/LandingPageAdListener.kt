/*
 * Every event writes one debug line under the AdplatformSdk tag, shaped "LandingPageAd|<event>";
 * the two error events append errorCode-errorMessage.
 */
package ads.core

import android.util.Log
import com.adfly.sdk.core.AdError
import com.adfly.sdk.core.AdflyAd
import com.adfly.sdk.interactive.InteractiveAdListener

/** Logs the landing page ad's events and loads the next one when it closes. */
class LandingPageAdListener(private val sdk: AdSdkManager) : InteractiveAdListener {
    private val tag = "AdplatformSdk"

    override fun onAdLoaded(ad: AdflyAd?) {
        Log.d(tag, "LandingPageAd|onAdLoaded")
    }

    override fun onAdLoadFailure(ad: AdflyAd?, error: AdError?) {
        // With code 3 and message "timeout" this logs "LandingPageAd|onAdLoadFailure|3-timeout"; a
        // null error prints "null-null".
        Log.d(tag, "LandingPageAd|onAdLoadFailure|${error?.errorCode}-${error?.errorMessage}")
    }

    override fun onAdImpression(ad: AdflyAd?) {
        Log.d(tag, "LandingPageAd|onAdImpression")
    }

    override fun onError(ad: AdflyAd?, error: AdError?) {
        Log.d(tag, "LandingPageAd|onError|${error?.errorCode}-${error?.errorMessage}")
    }

    override fun onAdClosed(ad: AdflyAd?) {
        Log.d(tag, "LandingPageAd|onAdClosed")
        // Skipped when the manager holds no landing page ad.
        sdk.landingPageAd?.loadAd()
    }

    override fun onAdClicked(ad: AdflyAd?) {
        Log.d(tag, "LandingPageAd|onAdClicked")
    }
}
