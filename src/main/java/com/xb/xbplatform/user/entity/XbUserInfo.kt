/*
 * The user fields handed to SDK callers. Each is nullable, and instances compare by value.
 */
package com.xb.xbplatform.user.entity

import com.torsaria.authentication.bean.CoinInfo

data class XbUserInfo(
    val nickName: String?,
    val avatar: String?,
    val inviteCode: String?,
    val coin: CoinInfo?,
)
