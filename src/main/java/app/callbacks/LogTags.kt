/*
 * Holds the task log tag and a shortcut that fetches ApiClient's service.
 */
package app.callbacks

import network.ApiClient

object LogTags {
    const val TAG = "XbTask"

    fun apiClient() = ApiClient.getService()
}
