/*
 * Fetches the signed-in user's info in a background coroutine and maps it into an XbUserInfo for
 * the caller.
 */
package com.xb.xbplatform

import auth.AuthManager
import com.xb.xbplatform.user.entity.XbUserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object XbUserApi {
    /** Answers with the user as an XbUserInfo, or fails with the reason. */
    fun getUserInfo(from: String, action: ActionCallback) {
        // Each call starts its own scope on the default dispatcher combined with the SDK's
        // context, so the thread the callback runs on depends on that context.
        CoroutineScope(Dispatchers.Default).launch(AuthManager.sdk.sdkContext) {
            AuthManager.sdk.getUserInfo({ action.onFail(FailResponse(it)) }) {
                // Only nickname, avatar, invite code and coin are copied from the SDK's user.
                action.onSuccess(SuccessResponse(XbUserInfo(it.nickName, it.avatar, it.inviteCode, it.coin)))
            }
        }
    }
}
