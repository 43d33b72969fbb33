/*
 * Acts as a one-argument function that logs any result with sdk.TAG, then runs onSuccess.
 */
package auth

import android.util.Log

class SendOtpCallback(private val sdk: AuthManager,
                      private val onSuccess: () -> Unit) : Function1<Any, Unit> {
    override fun invoke(res: Any) {
        Log.i(sdk.TAG, "sendOtpCode success:${res}")
        onSuccess()
    }
}
