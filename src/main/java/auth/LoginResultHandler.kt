/*
 * Receives a user result and persists it through UserSessionStore before forwarding it to
 * onResult.
 */
package auth

import android.util.Log
import com.facebook.login.LoginManager
import com.torsaria.authentication.bean.UserBean
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

internal class LoginResultHandler(
    private val sdk:AuthManager,
    private val onResult:(UserBean) -> Unit
):(UserBean) -> Unit {
    private fun handleUserInfo(userInfo:UserBean) {
        // A user that is not logged in also clears the saved login token and signs out of Facebook
        // and Firebase; sign-out errors are only logged, so saving and onResult still happen.
        if(!userInfo.logined) {
            UserSessionStore.loginToken = ""
            try {
                LoginManager.getInstance().logOut()
                Firebase.auth.signOut()
            } catch(e:Throwable) {
                Log.w(sdk.TAG, "user logout as userinfo", e)
            }
        }
        UserSessionStore.saveUser(userInfo)
        onResult(userInfo)
    }

    override fun invoke(user:UserBean) = handleUserInfo(user)
}
