/*
 * Returns a suspend block that, once launched, passes client.execute a spin-draw request and
 * callbacks wrapping onSuccess and onFail that receive a SpinBean.
 */
package app.query

import app.callbacks.LogTags
import app.callbacks.SpinDrawBlock
import app.service.SpinDrawRequest
import com.xb.general.base.bean.SpinBean
import kotlinx.coroutines.CoroutineScope

fun SpinCoroutine(source: String?, taskVersion: String?, onFail: (String?) -> Unit, onSuccess: (SpinBean) -> Unit): suspend CoroutineScope.() -> Unit = {
    val client = LogTags.apiClient()

    val arg = hashMapOf<String, Any>()
    source?.let {
        arg["source"] = it
    }
    taskVersion?.let {
        arg["task_version"] = it
    }

    client.execute(
        SpinDrawBlock(
            {
                onSuccess(it)
            },
            SpinFailCallback(onFail),
        ),
        SpinDrawRequest(client, arg)
    )
}
