/*
 * Posts two callbacks to the request scope, one for success and one for failure; the failure one
 * carries the response code, or 0 when that code is null.
 */
package auth

import app.data.RequestScope

internal class SendMobileOtpBlock(
    private val sdk:AuthManager,
    private val onComplete:() -> Unit,
    private val onError:(Int) -> Unit
):(RequestScope) -> Unit {

    override fun invoke(scope:RequestScope) {
        val errorCode = scope.response.code ?: 0
        scope.post(SendOtpCallback(sdk, onComplete))
        scope.post(SendOtpFailCallback(onError, errorCode, sdk))
    }
}
