package auth

import android.util.Log

internal class SendOtpFailCallback(
    private val callback:(Int) -> Unit,
    private val errorCode:Int,
    private val sdk:AuthSdk
):() -> Unit {
    /**
     * Passes the stored error code to the callback, then logs the failure.
     */
    override fun invoke() {
        callback.invoke(errorCode)
        sdk.javaClass
        Log.i("AuthSdk", "sendOtpCode fail")
    }
}
