/*
 * Holds a log tag and one lazily built ApiService, shared across callers. applySession copies
 * token, settings, uid and pending accounts from AuthManager.sdk into UserSessionStore.
 */
package auth.session

import auth.AuthManager
import auth.UserSessionStore
import network.ApiService

object SessionManager {
    val TAG: String = SessionManager.javaClass.name
    private val serviceLazy: Lazy<ApiService> = lazy { ApiService() }

    fun applySession() {
        UserSessionStore.apply {
            loginToken = AuthManager.sdk.loginToken
            setUserSettings(AuthManager.sdk.userSettings)
            uid = AuthManager.sdk.uid
            setPendingAccounts(AuthManager.sdk.pendingAccounts)
            // Set to true whatever token was copied, even an empty one.
            setHasLoginToken(true)
        }
    }

    val service: ApiService get() = serviceLazy.value
}
