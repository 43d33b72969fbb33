package app.spin.log

import network.ApiClient

object LogHelper {
    const val TAG = "XbConfig"

    val apiClientLazy: Lazy<Any> = lazy { ApiClient.getService() }
}
