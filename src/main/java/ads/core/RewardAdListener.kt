/*
 * Drives the reward ad held by RewardVideoCenter. User-facing events go to the softly held
 * listener, if it is still present, while load results run an automatic reload loop. Closing the
 * ad reloads at once, and each failure schedules a reload on the main looper after a delay that
 * grows with retryCount; a fill resets the count.
 */
package ads.core

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class RewardAdListener(
    private val rewardCenter: RewardVideoCenter,
    private val adPosition: String,
    private val adUnitId: String
) :
    AdCallback() {
    override fun onAdClicked() {
        rewardCenter.callbackRef?.get()?.onAdClicked()
    }

    override fun onAdClosed() {
        Log.d("RewardVideoCenter", "rewardAdClose|adUnitId:${adUnitId}  adPosition=${adPosition}")
        rewardCenter.callbackRef?.get()?.onAdClosed()
        rewardCenter.currentAd?.loadAd()
    }

    override fun onAdComplete() {
        rewardCenter.callbackRef?.get()?.onAdComplete()
    }

    override fun onAdFill() {
        rewardCenter.retryCount = 0.0
    }

    override fun onAdLoadFail() {
        rewardCenter.retryCount++
        // retry after 3^n seconds, n capped at 6
        val delayedTime = TimeUnit.SECONDS.toMillis(
            3.0.pow(min(rewardCenter.retryCount, 6.0)).toLong()
        )
        Handler(Looper.getMainLooper()).postDelayed(
            { rewardCenter.currentAd?.loadAd() }, delayedTime
        )
    }

    override fun onAdShowed() {
        rewardCenter.callbackRef?.get()?.onAdShowed()
    }

    override fun onAdShowError() {
        rewardCenter.callbackRef?.get()?.onAdShowedError()
    }
}
