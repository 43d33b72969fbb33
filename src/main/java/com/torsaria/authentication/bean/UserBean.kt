/*
 * Every field has a default, so a bean built with no arguments has an empty uid and logined false.
 */
package com.torsaria.authentication.bean

data class UserBean(
    val uid: String = "",
    val logined: Boolean = false,
    var account: String? = null,
    val nickName: String? = null,
    val avatar: String? = null,
    val inviteCode: String? = null,
    val coin: CoinInfo? = null,
    val bonus: Bonus? = null,
    val secret: Secret? = null,
)

data class Secret(val accessToken: String? = null)
