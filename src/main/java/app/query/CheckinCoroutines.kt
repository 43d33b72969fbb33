/*
 * Builds coroutine blocks for the check-in query and the check-in reward claim. Each posts a body
 * without extra params through the task api, passes a CheckinQueryBean to onSuccess through its
 * callback wrapper, and calls onFail on failure.
 */
package app.query

import app.callbacks.CheckinQueryCallback
import app.callbacks.CheckinQueryFailHandler
import app.callbacks.CheckinRewardCallback
import app.callbacks.CheckinRewardFailHandler
import app.callbacks.LogTags
import app.service.ApiClientHolder
import com.xb.general.base.bean.CheckinQueryBean
import kotlinx.coroutines.CoroutineScope
import network.BaseParamsBuilder

fun CheckinQueryCoroutine(
    onFail: (String?) -> Unit,
    onSuccess: (CheckinQueryBean) -> Unit
): suspend CoroutineScope.() -> Unit = {
    val client = LogTags.apiClient()
    client.request({ scope ->
        scope.add(CheckinQueryCallback(onSuccess))
        // The failure message is always null, so callers never get server text here.
        scope.addOnFail(CheckinQueryFailHandler { onFail(null) })
    }) { ApiClientHolder.getTaskApi(client).queryCheckin(BaseParamsBuilder.toRequestBody()) }
}

/**
 * Same shape as the query; the claim's answer is also read as a CheckinQueryBean.
 */
fun CheckinRewardCoroutine(
    onFail: (String?) -> Unit,
    onSuccess: (CheckinQueryBean) -> Unit
): suspend CoroutineScope.() -> Unit = {
    val client = LogTags.apiClient()
    client.request({ scope ->
        scope.add(CheckinRewardCallback(onSuccess))
        scope.addOnFail(CheckinRewardFailHandler { onFail(null) })
    }) { ApiClientHolder.getTaskApi(client).claimCheckinReward(BaseParamsBuilder.toRequestBody()) }
}
