package ads.core

/** Adapter-facing ad events; every one is a no-op unless overridden. */
open class AdCallback {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdComplete() {}
    open fun onAdFill() {}
    open fun onAdLoadFail() {}
    open fun onAdShowError() {}
    open fun onAdShowed() {}
}
