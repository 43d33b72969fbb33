/*
 * Suspending request that gets the task API from ApiClientHolder, converts the params map into a
 * request body, and runs the newbie query.
 */
package app.service

import network.BaseParamsBuilder

class NewbieQueryRequest(
    private val service: ApiClientHolder,
    private val params: HashMap<String, Any>
) {

    suspend operator fun invoke(): Any {
        val api = ApiClientHolder.getTaskApi(service)
        return api.queryNewbie(BaseParamsBuilder.toRequestBody(params))
    }
}
