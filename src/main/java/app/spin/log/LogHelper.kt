/*
 * Config log tag and an api service fetched once, on first access.
 */
package app.spin.log

import network.ApiClient
import network.ApiService

object LogHelper {
    const val TAG = "XbConfig"

    val apiClientLazy: Lazy<ApiService> = lazy { ApiClient.getService() }
}
