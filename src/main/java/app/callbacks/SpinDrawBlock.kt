package app.callbacks

import android.util.Log
import app.data.ResponseDispatcher
import com.xb.general.base.bean.SpinBean

class SpinDrawBlock(
    private val onSuccess: (SpinBean) -> Unit,
    private val onFail: () -> Unit
) : (ResponseDispatcher) -> Unit {

    /**
     * Registers one success and one failure handler on the given dispatcher.
     */
    override fun invoke(dispatcher: ResponseDispatcher) {

        // 业务接口请求成功
        dispatcher.add { it: SpinBean ->
            Log.i(LogTags.TAG, "spinDraw=${it}")
            // Logged first, so the result is recorded even if onSuccess throws.
            onSuccess(it)
        }

        // 业务接口请求失败
        dispatcher.addOnFail {
            Log.i(LogTags.TAG, "spinDraw|onFail")
            onFail()
        }

    }

}
