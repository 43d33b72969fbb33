/*
 * Returns a suspend block that, once launched, passes client.execute a spin-query request and
 * callbacks wrapping onSuccess and onFail that receive a SpinQueryBean.
 */
package app.query

import app.callbacks.LogTags
import app.callbacks.SpinQueryWrapper
import app.service.SpinQueryRequest
import com.xb.general.base.bean.SpinQueryBean
import kotlinx.coroutines.CoroutineScope

fun SpinQueryCoroutine(source: String?, taskVersion: String?, hasRewardedVideoCache: Boolean, onFail: (String?) -> Unit, onSuccess: (SpinQueryBean) -> Unit): suspend CoroutineScope.() -> Unit = {
    val client = LogTags.apiClient()

    val arg = hashMapOf<String, Any>()
    source?.let {
        arg["source"] = it
    }
    taskVersion?.let {
        arg["task_version"] = it
    }
    arg["has_rewarded_video_cache"] = hasRewardedVideoCache

    client.execute(
        SpinQueryWrapper(
            {
                onSuccess(it)
            },
            SpinQueryFailCallback(onFail),
        ),
        SpinQueryRequest(client, arg)
    )
}
