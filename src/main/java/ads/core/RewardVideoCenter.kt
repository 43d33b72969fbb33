/*
 * Holds the current reward ad and the listener for the show in progress, via a lazily created
 * singleton. showRewardAd stores the listener, then either shows a ready ad, keeping the listener
 * for RewardAdListener to forward events, or reports a show error and clears the listener. When
 * the type is not "other", that error path also starts a load.
 */
package ads.core

import android.util.Log
import com.torsaria.adfly.bean.RewardRequestData
import java.lang.ref.SoftReference

class RewardVideoCenter {

    var currentAd: BaseAd? = null

    var callbackRef: SoftReference<AdListener?>? = null
    var retryCount = 0.0


    companion object {
        @get:JvmName("instance")
        val instance: RewardVideoCenter by lazy { RewardVideoCenter() }
        fun getInstance() = instance
    }

    fun isAdReadyForType(
        adType: String? = "all"
    ): Boolean {

        // "other" is never served here; null or any other value falls through to the ad's
        // readiness, which is false when no ad is set.
        if (adType != null && adType.equals("other")){
            return false
        }
        return currentAd?.isAdReady() ?: false
    }

    fun showRewardAd(rewardRequestData: RewardRequestData?, callback: AdListener?) {
        Log.d("RewardVideoCenter","showRewardAd|RewardRequestData:$rewardRequestData")
        callbackRef = SoftReference(callback)
        val adType = rewardRequestData?.adType ?: "all"

        val passParam = InterstitialRequest(
            null,
            rewardRequestData?.source,
            rewardRequestData?.from,
            rewardRequestData?.placement,
        )

        if (adType.equals("other")){
            callback?.onAdShowedError()
        }else {
            if (currentAd?.isAdReady() == true) {
                // keep the callback for the ad's show/close events
                currentAd?.showAd(passParam)
                return
            } else {
                currentAd?.loadAd()
                callback?.onAdShowedError()
            }
        }
        callbackRef = null
    }
}
