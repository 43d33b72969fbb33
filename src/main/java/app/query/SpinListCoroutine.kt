/*
 * Returns a suspend block that, once launched, builds a parameter map from the optional source and
 * taskVersion and sends it, alongside a SpinListWrapper holding both callbacks, through the client
 * from LogTags.apiClient().
 */
package app.query

import app.callbacks.LogTags
import app.callbacks.SpinListWrapper
import app.service.SpinListBlock
import com.xb.general.base.bean.SpinListBean
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

internal fun SpinListCoroutine(
    source: String?,
    taskVersion: String?,
    onFail: (String?) -> Unit,
    onResult: (SpinListBean?) -> Unit,
): suspend CoroutineScope.() -> Unit = {
    val handler = SpinListFailHandler(onFail)
    val apiClient = LogTags.apiClient()
    SpinListWrapper({
        onResult.invoke(it)
    }, handler).also { request ->
        apiClient.request(
                request,
                SpinListBlock(
                        apiClient,
                        HashMap<String, Any>().apply {
                            // Each key is added only when its value is non-null, so with both
                            // arguments null the map is sent empty.
                            source?.let {
                                put("source", it)
                            }
                            taskVersion?.let { put("task_version", it) }
                        }
                )
        )
    }
}
