/*
 * Copies the fields a web page may see from a UserBean into mutable properties. transformUser
 * overwrites all seven, nulls included, and never copies logined or secret, so the access token
 * does not land here.
 */
package com.torsaria.authentication.web

import com.torsaria.authentication.bean.Bonus
import com.torsaria.authentication.bean.CoinInfo
import com.torsaria.authentication.bean.UserBean

/** The user as the web page sees it: no secret. */
class WebUser {
    var uid: String? = null
    var nickName: String? = null
    var avatar: String? = null
    var inviteCode: String? = null
    var account: String? = null
    var coin: CoinInfo? = null
    var bonus: Bonus? = null

    fun transformUser(user: UserBean) {
        uid = user.uid
        nickName = user.nickName
        avatar = user.avatar
        inviteCode = user.inviteCode
        account = user.account
        coin = user.coin
        bonus = user.bonus
    }
}
