/*
 * Holds one shared current ad and a softly referenced listener, reached through a lazily created
 * singleton.
 */
package ads.core

import java.lang.ref.SoftReference

class AdCenter {

    var currentAd: BaseAd? = null

    var callbackRef: SoftReference<AdListener?>? = null

    companion object {
        @get:JvmName("instance")
        val instance: AdCenter by lazy { AdCenter() }
        fun getInstance() = instance
    }
}
