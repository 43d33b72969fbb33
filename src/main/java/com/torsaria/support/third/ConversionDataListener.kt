package com.torsaria.support.third

import android.util.Log
import com.appsflyer.AppsFlyerConversionListener

/** Hands the conversion data on; a failure is handed on too, as af_status "error", so no one waits forever. */
internal class ConversionDataListener(private val callback: (Map<String, Any>) -> Unit) : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(data: Map<String, Any>) = callback(data)

    override fun onConversionDataFail(error: String) = callback(mapOf("af_status" to "error", "error" to error))

    override fun onAppOpenAttribution(data: Map<String, String>) {
        Log.i("AppsFlyerSdk", "onAppOpenAttribution: $data")
    }

    override fun onAttributionFailure(error: String) {
        Log.i("AppsFlyerSdk", "onAttributionFailure: $error")
    }
}
