/*
 * Turns a login query success handler and failure handler into one function that registers logging
 * listeners on a RequestCallback dispatcher.
 */
package app.callbacks

import android.util.Log
import com.xb.general.base.bean.LoginQueryBean
import data.RequestCallback

class LoginQueryWrapper(
    private val onSuccess: (LoginQueryBean) -> Unit,
    private val onFailure: () -> Unit
) : (RequestCallback) -> Unit {

    override fun invoke(dispatcher: RequestCallback) {
        // The explicit LoginQueryBean type on the lambda parameter is what sets this success
        // listener apart from the no-argument failure listener below.
        dispatcher.register { bean: LoginQueryBean ->
            Log.i(LogTags.TAG, "loginQuery=$bean")
            onSuccess(bean)
        }
        dispatcher.register {
            Log.i(LogTags.TAG, "loginQuery|onFail")
            onFailure()
        }
    }
}
