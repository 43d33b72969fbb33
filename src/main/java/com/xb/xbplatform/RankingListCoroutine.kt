/*
 * Sends the ranking-list request through the API client with the limit as a body param, and turns
 * the outcome into a single ActionCallback call.
 */
package com.xb.xbplatform

import app.callbacks.LogTags
import app.query.RankingListFailHandler
import app.query.RankingListHandler
import app.service.ApiClientHolder
import network.BaseParamsBuilder

/** Fetches the ranking list (at most [limit] entries) and answers [action] once. */
internal class RankingListCoroutine(private val limit: Int, private val action: ActionCallback?) {
    suspend operator fun invoke() {
        val client = LogTags.apiClient()
        // The first block registers handlers on the result scope and the second makes the call. A
        // parsed ranking list goes to onSuccess as its data; any failure goes to onFail with a
        // null message.
        client.execute({ scope ->
            scope.add(RankingListHandler { action?.onSuccess(SuccessResponse(it)) })
            scope.addOnFail(RankingListFailHandler { action?.onFail(FailResponse(null)) })
        }) {
            // BaseParamsBuilder merges the limit into the base params before the body is built.
            ApiClientHolder.getTaskApi(client).listRanking(BaseParamsBuilder.toRequestBody(hashMapOf("limit" to limit)))
        }
    }
}
