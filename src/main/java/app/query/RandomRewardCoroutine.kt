/*
 * Returns a suspend block that does nothing until launched in a CoroutineScope, then passes
 * client.execute a random-reward request built from its arguments and callbacks wrapping onSuccess
 * and onFail.
 */
package app.query

import app.callbacks.LogTags
import app.callbacks.RandomRewardBlock
import app.service.RandomRewardRequest
import com.xb.general.base.bean.SpinBean
import kotlinx.coroutines.CoroutineScope

fun RandomRewardCoroutine(source: String, taskVersion: String?, onFail: (String?) -> Unit, onSuccess: (SpinBean) -> Unit): suspend CoroutineScope.() -> Unit = {
    val client = LogTags.apiClient()

    val arg = hashMapOf<String, Any>()
    arg["source"] = source
    taskVersion?.let { arg["task_version"] = it }

    client.execute(
        RandomRewardBlock(
            {
                onSuccess(it)
            },
            RandomRewardFailHandler(onFail),
        ),
        RandomRewardRequest(client, arg)
    )
}
