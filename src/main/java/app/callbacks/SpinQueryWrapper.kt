/*
 * Registers spin query success and failure listeners on a RequestCallback dispatcher when invoked.
 */
package app.callbacks

import android.util.Log
import com.xb.general.base.bean.SpinQueryBean
import data.RequestCallback

class SpinQueryWrapper(
    private val onSuccess: (SpinQueryBean) -> Unit,
    private val onFailure: () -> Unit
) : (RequestCallback) -> Unit {

    override fun invoke(dispatcher: RequestCallback) {
        // Success goes through SpinQuerySuccessAction rather than an inline lambda, so no success
        // log line is written in this class.
        dispatcher.register(SpinQuerySuccessAction(onSuccess))
        dispatcher.register {
            Log.i(LogTags.TAG, "spinQuery|onFail")
            onFailure()
        }
    }
}
