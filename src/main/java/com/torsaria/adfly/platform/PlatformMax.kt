/*
 * Wraps AppLovin MAX behind IPlatform, reached through one lazily built shared instance: init
 * picks MAX as mediation provider, then starts the SDK and calls back once the SDK reports its
 * configuration.
 */
package com.torsaria.adfly.platform

import android.content.Context
import android.util.Log
import android.view.View
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk

class PlatformMax : IPlatform{
    companion object {
        val instance : PlatformMax by lazy { PlatformMax() }
    }


    val TAG = "PlatformMax"
    /**
     * Views that are not MaxAdView are ignored, so any View may be passed.
     */
    fun destroyMaxAdView(view: View) {
        if (view is MaxAdView) {
            view.destroy()
        }
    }

    override fun init(context: Context, callBack:()->Unit) {
        // The provider is set before initializeSdk runs.
        AppLovinSdk.getInstance(context).setMediationProvider(AppLovinMediationProvider.MAX)
        AppLovinSdk.getInstance(context).initializeSdk { config ->
            Log.d(TAG, "AppLovinSdk|init|country:${config.countryCode} State：${config.consentDialogState}")
            callBack()
        }
    }
}
