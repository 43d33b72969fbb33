/*
 * Groups ad unit id strings by placement, one nested class per placement. Rewarded video holds
 * three ids and each other placement holds one, and any id or whole group may be null.
 */
package com.xb.general.base.bean

/** The ad unit ids of the general config. */
data class GeneralBean(
    val adUnitIdsRewardedVideo: RewardedVideo? = null,
    val adUnitIdsInterstitial: Interstitial? = null,
    val adUnitIdsPopupBanner: PopupBanner? = null,
    val adUnitIdsFloatIcon: FloatIcon? = null,
    val adUnitIdsLandingPage: LandingPage? = null,
) {
    data class RewardedVideo(
        val rewardedVideoMax: String? = null,
        val rewardedVideoAdflyHigh: String? = null,
        val rewardedVideoAdflyBase: String? = null,
    )

    data class Interstitial(val interstitialMax: String? = null)
    data class PopupBanner(val popupBannerAdfly: String? = null)
    data class FloatIcon(val floatIconAdflyHome: String? = null)
    data class LandingPage(val landingPageAdfly: String? = null)
}
