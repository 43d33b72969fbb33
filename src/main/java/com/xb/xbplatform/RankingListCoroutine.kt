package com.xb.xbplatform

import app.callbacks.LogTags
import app.query.CheckinRankFailHandler
import app.query.CheckinRankHandler
import app.service.ApiClientHolder
import network.BaseParamsBuilder

/** Fetches the ranking list (at most [limit] entries) and answers [action] once. */
internal class RankingListCoroutine(private val limit: Int, private val action: ActionCallback?) {
    suspend operator fun invoke() {
        val client = LogTags.apiClient()
        client.execute({ p ->
            p.add(CheckinRankHandler { action?.onSuccess(SuccessResponse(it)) })
            p.addOnFail(CheckinRankFailHandler { action?.onFail(FailResponse(null)) })
        }) {
            ApiClientHolder.getTaskApi(client).listRanking(BaseParamsBuilder.toRequestBody(hashMapOf("limit" to limit)))
        }
    }
}
