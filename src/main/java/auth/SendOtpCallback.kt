package auth

import android.util.Log

class SendOtpCallback(private val session: AuthManager,
                      private val onSuccess: () -> Unit) : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        Log.i("AuthSdk", "sendOtpCode success:${it}")
        onSuccess()
    }
}
