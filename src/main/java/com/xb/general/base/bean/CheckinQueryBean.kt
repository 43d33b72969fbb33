/*
 * Holds today's check-in flags, day counts and a list of coin and status pairs.
 */
package com.xb.general.base.bean

data class CheckinQueryBean(
    val todayCheckined: Boolean = false,
    val todayCheckinDay: Int = 0,
    val continueCheckinDay: Int = 0,
    val taskList: List<CoinStatus> = emptyList(),
)

data class CoinStatus(val coin: Int = 0, val status: Int = 0)
