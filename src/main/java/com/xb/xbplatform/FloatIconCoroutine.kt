package com.xb.xbplatform

import android.app.Activity
import com.adfly.sdk.core.AdError
import com.adfly.sdk.core.AdflyAd
import com.adfly.sdk.interactive.InteractiveAdListener
import com.adfly.sdk.interactive.InteractiveAdView
import kotlinx.coroutines.flow.first

/**
 * Waits for the float icon unit (sent once AdFly is ready), then loads an icon view for it. The
 * loaded view is the success data; the caller adds it to its layout.
 */
internal class FloatIconCoroutine(
    private val action: ActionCallback?,
    private val sdk: XbSdk,
    private val activity: Activity,
    private val width: Int,
    private val height: Int,
    private val canClose: Boolean,
) {
    suspend operator fun invoke() {
        val unit = sdk.floatUnit.first()
        val view = InteractiveAdView(activity)
        view.setRandomIconMode(true)
        if (width > 0) view.minimumWidth = width
        if (height > 0) view.minimumHeight = height
        view.setCloseable(canClose)
        view.setAdListener(object : InteractiveAdListener {
            override fun onAdLoaded(ad: AdflyAd?) {
                action?.onSuccess(SuccessResponse(view))
            }

            override fun onAdLoadFailure(ad: AdflyAd?, error: AdError?) {
                action?.onFail(FailResponse(error?.errorMessage))
            }

            override fun onAdImpression(ad: AdflyAd?) {}
            override fun onError(ad: AdflyAd?, error: AdError?) {}
            override fun onAdClosed(ad: AdflyAd?) {}
            override fun onAdClicked(ad: AdflyAd?) {}
        })
        view.loadAd(unit)
    }
}
