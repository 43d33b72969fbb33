package com.xb.general.base.bean

/** A spin draw or random-task claim. */
data class SpinBean(val item: SpinItem = SpinItem())

data class SpinItem(val rewardedVideoBonus: RewardedVideoBonus? = null)

/** The task a rewarded video pays for; callbackInfo is Base64 of a JSON object. */
data class RewardedVideoBonus(
    val callbackUrl: String? = null,
    val callbackInfo: String? = null,
    val from: String? = null,
    val source: String? = null,
    val placement: String? = null,
)

data class SpinListBean(val items: List<SpinItem>? = null)

data class SpinQueryBean(val remainTimes: Int? = null)
