/*
 * Turns a login reward success handler and failure handler into one function that registers
 * logging listeners on a RequestCallback dispatcher.
 */
package app.callbacks

import android.util.Log
import com.xb.general.base.bean.RewardBean
import data.RequestCallback

class LoginRewardWrapper(
    private val onSuccess: (RewardBean) -> Unit,
    private val onFailure: () -> Unit
) : (RequestCallback) -> Unit {

    override fun invoke(dispatcher: RequestCallback) {
        // The typed RewardBean parameter marks this as the success listener, unlike the
        // no-argument failure lambda below.
        dispatcher.register { bean: RewardBean ->
            Log.i(LogTags.TAG, "loginReward=$bean")
            onSuccess(bean)
        }
        dispatcher.register {
            Log.i(LogTags.TAG, "loginReward|onFail")
            onFailure()
        }
    }
}
