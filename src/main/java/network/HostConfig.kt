/*
 * Keeps the host suffix persisted under the "host" preference and builds the base URL from it.
 */
package network

import app.pref.PreferenceProperty

internal object HostConfig {
    var netHost: String by PreferenceProperty("host", "")

    fun getBaseUrl(): String {
        return StringBuilder("https://user").append(netHost).append('/')
            .toString()
    }
}
