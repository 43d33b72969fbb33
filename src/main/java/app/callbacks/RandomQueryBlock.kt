package app.callbacks

import android.util.Log
import app.data.AppsFlyerPoster
import com.xb.general.base.bean.RandomQueryBean

/**
 * 为 randomQuery 请求注册成功与失败回调
 */
class RandomQueryBlock(
    private val onSuccess: (RandomQueryBean) -> Unit,
    private val onFail: () -> Unit
) : (AppsFlyerPoster) -> Unit {

    /**
     * Registers handlers on the given poster; success is wrapped in RandomQueryCallback rather
     * than added directly.
     */
    override fun invoke(poster: AppsFlyerPoster) {

        // 业务接口请求成功
        RandomQueryCallback(this.onSuccess).apply {
            poster.add(this)
        }

        // 业务接口请求失败
        poster.addOnFail {
            // Logged first, so the failure is recorded even if onFail throws.
            Log.i(LogTags.TAG, "randomQuery|onFail")
            onFail()
        }

    }

}
