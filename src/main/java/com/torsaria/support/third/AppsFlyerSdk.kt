/*
 * Wraps the AppsFlyerLib singleton for starting attribution, logging events, passing an uninstall
 * token and receiving deep links. init registers a ConversionDataListener built from the callback,
 * then starts the SDK at once unless delay is true, in which case start must be called later.
 * initOneLink reports a found, non-blank deep link value with its deep_link_sub1 category through
 * onFound, and other statuses through onFail.
 */
package com.torsaria.support.third

import android.content.Context
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult

object AppsFlyerSdk {
    private const val LOG_TAG = "AppsFlyerSdk"
    fun init(
        devKey: String,
        context: Context,
        callback: (Map<String, Any>) -> Unit,
        uid: String = "",
        delay: Boolean = false,
    ) {
        val conversionDataListener: AppsFlyerConversionListener = ConversionDataListener(callback)

        // An empty uid, the default, leaves the customer user ID unset; otherwise it is set before
        // init runs.
        if (uid.isNotEmpty()) {
            AppsFlyerLib.getInstance().setCustomerUserId(uid)
        }
        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, context.applicationContext)

        // With delay = true the SDK is initialised but not started until the caller invokes start.
        if (!delay) {
            start(context.applicationContext)
        }
    }

    fun updateServerUninstallToken(context: Context, token: String) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token)
    }

    fun logAppsFlyerEvent(
        context: Context,
        event: String,
        params: Map<String, Any>
    ) {
        AppsFlyerLib.getInstance().logEvent(context, event, params)
    }

    fun initOneLink(
        onFound: (deepLinkValue: String, category: String?) -> Unit,
        onFail: () -> Unit = {},
    ) {
        AppsFlyerLib.getInstance().subscribeForDeepLink { deepLinkResult ->
            Log.e(LOG_TAG, "deepLinkResult: $deepLinkResult")
            var category: String?
            when (deepLinkResult.status) {
                DeepLinkResult.Status.FOUND -> {
                    try {
                        val deepLinkValue: String? = deepLinkResult.deepLink.deepLinkValue
                        Log.e(LOG_TAG, "deepLinkValue: $deepLinkValue")
                        category = deepLinkResult.deepLink.getStringValue("deep_link_sub1")
                        Log.e(LOG_TAG, "category: $category")
                        // A found link whose value is null or blank returns here, so neither
                        // onFound nor onFail is called.
                        if (deepLinkValue.isNullOrBlank()) return@subscribeForDeepLink
                        onFound.invoke(deepLinkValue, category)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onFail.invoke()
                    }

                }

                DeepLinkResult.Status.NOT_FOUND -> {
                    onFail.invoke()
                }

                else -> onFail.invoke()
            }
        }
    }

     fun start(context: Context) {
        AppsFlyerLib.getInstance().start(context.applicationContext)
    }
}
