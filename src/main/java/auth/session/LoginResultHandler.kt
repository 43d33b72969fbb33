/*
 * Stores a logged-in user by writing uid and token from the bean and saving it.
 * SessionManager.applySession then overwrites uid and token with AuthManager.sdk values before the
 * callback runs.
 */
package auth.session

import android.util.Log
import auth.UserSessionStore
import com.torsaria.authentication.bean.UserBean

class LoginResultHandler(
    private val callback: () -> Unit
) {
    operator fun invoke(data: UserBean) {
        Log.i(SessionManager.TAG, "login-data=$data")
        UserSessionStore.uid = data.uid
        UserSessionStore.loginToken = data.secret?.accessToken.orEmpty()
        UserSessionStore.saveUser(data)
        SessionManager.applySession()
        callback()
    }
}
