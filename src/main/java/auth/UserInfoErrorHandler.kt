/*
 * Turns an auth error from the user-info request into a message for onError; a null error does
 * nothing.
 */
package auth

import android.util.Log
import app.data.AuthErrorCode
import com.facebook.login.LoginManager
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

internal class UserInfoErrorHandler(
    private val sdk:AuthManager,
    private val onError:(String) -> Unit
):(AuthErrorCode?) -> Unit {

    private fun handleResult(error:AuthErrorCode?) {
        if(error != null) {
            val message = when(error) {
                // Only an expired access token also clears the saved login token and signs out of
                // Facebook and Firebase; every other code maps to the generic getUserInfo failure
                // message.
                AuthErrorCode.NO_ACCESS_TOKEN -> {
                    UserSessionStore.loginToken = ""
                    try {
                        LoginManager.getInstance().logOut()
                        Firebase.auth.signOut()
                    } catch(e:Throwable) {
                        Log.w(sdk.TAG, "user logout as userinfo", e)
                    }
                    "user accessToken expired"
                }
                else -> "getUserInfo fail"
            }
            onError(message)
        }
    }

    override fun invoke(error:AuthErrorCode?) = handleResult(error)
}
