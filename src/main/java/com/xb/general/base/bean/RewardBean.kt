/*
 * Small response shapes whose fields all default to null, so an absent field reads as null rather
 * than zero.
 */
package com.xb.general.base.bean

data class RewardBean(val rewardedValue: Int? = null)

data class LoginQueryBean(val status: Int? = null, val coin: Int? = null)

data class RandomQueryBean(val status: Int? = null, val item: SpinItem? = null)

data class RankListBean(val items: List<Map<String, Any?>>? = null)

data class GradeBean(val grade: Int? = null)
