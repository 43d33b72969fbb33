/*
 * Turns a spin list success handler and failure handler into one function that registers logging
 * listeners on a RequestCallback dispatcher.
 */
package app.callbacks

import android.util.Log
import com.xb.general.base.bean.SpinListBean
import data.RequestCallback

class SpinListWrapper(
    private val onSuccess: (SpinListBean) -> Unit,
    private val onFailure: () -> Unit
) : (RequestCallback) -> Unit {

    override fun invoke(dispatcher: RequestCallback) {
        // The explicit SpinListBean parameter type sets this success listener apart from the
        // no-argument failure listener below.
        dispatcher.register { bean: SpinListBean ->
            Log.i(LogTags.TAG, "getSpinList=$bean")
            onSuccess(bean)
        }
        dispatcher.register {
            Log.i(LogTags.TAG, "getSpinList|onFail")
            onFailure()
        }
    }
}
