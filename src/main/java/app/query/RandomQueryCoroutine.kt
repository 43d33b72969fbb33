/*
 * Returns a suspend block that, once launched, builds a parameter map from source and taskVersion
 * and sends it, alongside a RandomQueryBlock holding both callbacks, through the client from
 * LogTags.apiClient().
 */
package app.query

import app.callbacks.LogTags
import app.callbacks.RandomQueryBlock
import app.service.RandomQueryRequest
import com.xb.general.base.bean.RandomQueryBean
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

internal fun RandomQueryCoroutine(
    source: String,
    taskVersion: String?,
    onFail: (String?) -> Unit,
    onResult: (RandomQueryBean?) -> Unit,
): suspend CoroutineScope.() -> Unit = {
    val handler = RandomQueryFailHandler(onFail)
    val apiClient = LogTags.apiClient()
    RandomQueryBlock(
        {
            onResult.invoke(it)
        },
        handler
    ).also { request ->

        apiClient.request(
            request,
            RandomQueryRequest(
                apiClient,
                HashMap<String, Any>().apply {

                    put("source", source)
                    // task_version is added only when non-null, so a null taskVersion sends just
                    // the source entry.
                    taskVersion?.let {
                        put("task_version", it) }

                }

            )
        )
    }
}
