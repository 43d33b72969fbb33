/*
 * Callbacks a caller implements to follow one ad from showing to closing.
 */
package ads.core

/** Caller-facing ad events. */
interface AdListener {
    fun onAdShowed()
    fun onAdShowedError()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdComplete()
}
