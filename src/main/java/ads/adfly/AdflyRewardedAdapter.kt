/*
 * Adapts an Adfly rewarded video to the BaseAd contract, forwarding each SDK listener event to the
 * matching AdCallback method. createAd must come first, since it fetches the SDK instance and sets
 * the listener. loadSelfAd then clears the local loaded flag and starts a load, and showAd plays
 * the ad only once the SDK reports it ready.
 */
package ads.adfly

import ads.core.AdCallback
import ads.core.AdNetwork
import ads.core.AdType
import ads.core.BaseAd
import android.app.Activity
import android.util.Log
import android.view.View
import com.adfly.sdk.core.AdError
import com.adfly.sdk.core.AdflyAd
import com.adfly.sdk.rewardedvideo.RewardedVideoAd
import com.adfly.sdk.rewardedvideo.RewardedVideoListener

class AdflyRewardedAdapter : BaseAd() {

    private val tag = "AdflyRewardedAd"
    private val adType = AdType.REWARDED
    private val adSource = AdNetwork.ADFLY
    private var rewardedAd: RewardedVideoAd? = null
    /**
     * Set true only by a load success and cleared only at the start of loadSelfAd, so it stays
     * true after the ad is shown until the next load.
     */
    private var loaded = false


    /**
     * Full-screen ad, so there is no view for the caller to place.
     */
    override fun getAdView(activity: Activity?): View? {
        return null
    }

    override fun createAd(activity: Activity, unitId: String, callback: AdCallback) {
        Log.d(tag, "RewardedAd|createAd-unit=$unitId")
        // The instance comes from the SDK keyed by unit id; setting the listener here replaces
        // whatever listener that instance held.
        rewardedAd = RewardedVideoAd.getInstance(unitId)
        rewardedAd?.rewardedVideoListener = object : RewardedVideoListener {
            override fun onRewardedAdLoadSuccess(ad: AdflyAd?) {
                Log.d(tag, "RewardedAd|onRewardedAdLoadSuccess|adUnitId:$unitId")
                loaded = true
                callback.onAdFill()
            }

            override fun onRewardedAdLoadFailure(ad: AdflyAd?, error: AdError?) {
                Log.d(tag, "RewardedAd|onAdLoadFailed|adUnitId:$unitId Error:${error?.errorMessage}")

                // A failure leaves loaded false, since loadSelfAd cleared it before the load
                // began.
                callback.onAdLoadFail()
            }

            override fun onRewardedAdShowed(ad: AdflyAd?) {
                Log.d(tag, "RewardedAd|onRewardedAdShowed|adUnitId:$unitId")
                callback.onAdShowed()

            }

            override fun onRewardedAdShowError(ad: AdflyAd?, error: AdError?) {
                Log.d(tag, "RewardedAd|onRewardedAdShowError|adUnitId:$unitId")
                callback.onAdShowError()
            }

            override fun onRewardedAdClosed(ad: AdflyAd?) {
                Log.d(tag, "RewardedAd|onRewardedAdClosed|adUnitId:$unitId")
                callback.onAdClosed()
            }

            override fun onRewardedAdCompleted(ad: AdflyAd?) {
                Log.d(tag, "RewardedAd|onRewardedAdCompleted|adUnitId:$unitId")
                // Finishing the video is forwarded as onAdComplete, separately from onAdClosed.
                callback.onAdComplete()
            }

            override fun onRewardedAdClick(ad: AdflyAd?) {
                Log.d(tag, "RewardedAd|onRewardedAdClick|adUnitId:$unitId")
                callback.onAdClicked()

            }
        }
    }

    override fun loadSelfAd() {
        Log.d(tag, "RewardedAd|loadAd")
        loaded = false
        rewardedAd?.loadAd()
    }

    override fun showAd(): Boolean {
        Log.d(tag, "adflyRewardAd|showAd")
        // True means the show was requested, not that it succeeded; display failures arrive later
        // through onRewardedAdShowError.
        if (isAdReady()) {
            rewardedAd?.show()
            return true
        }
        return false
    }

    override fun isAdReady(): Boolean {
        Log.d(tag, "RewardedAd|isAdReady=${rewardedAd?.isReady}")
        // Asks the SDK live rather than using loaded, so this and isAdLoad can disagree.
        return rewardedAd?.isReady ?: false
    }

    override fun isAdLoad(): Boolean {
        return loaded
    }

    override fun destroyAd() {
        rewardedAd?.destroy()
    }

    override fun getAdType(): String {
        return adType.name
    }

    override fun getAdSource(): String {
        return adSource.name
    }
}
