package app.callbacks

import android.util.Log
import app.data.AppsFlyerPoster
import com.xb.general.base.bean.SpinBean

class SpinDrawBlock(
    private val onSuccess: (SpinBean) -> Unit,
    private val onFail: () -> Unit
) : (AppsFlyerPoster) -> Unit {

    /**
     * Registers one success and one failure handler on the given poster.
     */
    override fun invoke(poster: AppsFlyerPoster) {

        // 业务接口请求成功
        poster.add { it: SpinBean ->
            Log.i(LogTags.TAG, "spinDraw=${it}")
            // Logged first, so the result is recorded even if onSuccess throws.
            onSuccess(it)
        }

        // 业务接口请求失败
        poster.addOnFail {
            Log.i(LogTags.TAG, "spinDraw|onFail")
            onFail()
        }

    }

}
