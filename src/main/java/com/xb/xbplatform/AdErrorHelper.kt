package com.xb.xbplatform

/** Tells the caller that an ad could not be shown. */
internal object AdErrorHelper {
    fun notifyFail(callback: ActionCallback, msg: String = "Ad-not-ready or showRewardVideo-fail") =
        callback.onFail(FailResponse(msg))
}
