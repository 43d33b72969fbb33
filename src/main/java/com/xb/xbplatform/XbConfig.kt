/*
 * Holds the five keys the integrating app supplies. The builder collects them through chained
 * setters, with each value starting empty, and build produces a config only when every value has
 * been filled.
 */
package com.xb.xbplatform

/** The integrating app's keys; built through [Builder]. */
class XbConfig(
    val baseHost: String,
    val appsFlyKey: String,
    val facebookId: String,
    val adFlyProduct: String,
    val adFlySecret: String,
) {
    class Builder {
        private var baseHost = ""
        private var appsFlyKey = ""
        private var facebookId = ""
        private var adFlyProduct = ""
        /**
         * isBlank in build also rejects whitespace, so a value of " " makes build return null just
         * as an unset value does.
         */
        private var adFlySecret = ""

        /**
         * Each setter returns the builder so calls can chain. Setting the same value twice keeps
         * the last one.
         */
        fun setBaseHost(value: String) = apply { baseHost = value }
        fun setAppsFlyKey(value: String) = apply { appsFlyKey = value }
        fun setFacebookId(value: String) = apply { facebookId = value }
        fun setAdFlyProduct(value: String) = apply { adFlyProduct = value }
        fun setAdFlySecret(value: String) = apply { adFlySecret = value }

        /** null when any value is blank: the SDK is then not initialised. */
        fun build(): XbConfig? =
            if (listOf(baseHost, appsFlyKey, facebookId, adFlyProduct, adFlySecret).any { it.isBlank() }) null
            else XbConfig(baseHost, appsFlyKey, facebookId, adFlyProduct, adFlySecret)
    }
}
