package app.callbacks

import android.util.Log
import app.data.ResponseDispatcher
import com.xb.general.base.bean.RandomQueryBean

/**
 * 为 randomQuery 请求注册成功与失败回调
 */
class RandomQueryBlock(
    private val onSuccess: (RandomQueryBean) -> Unit,
    private val onFail: () -> Unit
) : (ResponseDispatcher) -> Unit {

    /**
     * Registers handlers on the given dispatcher; success is wrapped in RandomQueryCallback rather
     * than added directly.
     */
    override fun invoke(dispatcher: ResponseDispatcher) {

        // 业务接口请求成功
        RandomQueryCallback(this.onSuccess).apply {
            dispatcher.add(this)
        }

        // 业务接口请求失败
        dispatcher.addOnFail {
            // Logged first, so the failure is recorded even if onFail throws.
            Log.i(LogTags.TAG, "randomQuery|onFail")
            onFail()
        }

    }

}
