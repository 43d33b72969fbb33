/*
 * Passes the stored error code to the error callback, then logs that sending the code failed.
 */
package auth

import android.util.Log

internal class SendOtpFailCallback(
    private val callback:(Int) -> Unit,
    private val errorCode:Int,
    private val sdk:AuthManager
):() -> Unit {
    override fun invoke() {
        callback.invoke(errorCode)
        Log.i(sdk.TAG, "sendOtpCode fail")
    }
}
