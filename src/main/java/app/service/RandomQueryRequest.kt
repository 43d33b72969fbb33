/*
 * Suspending function object that gets the task API from ApiClientHolder and sends the params map
 * as the random query request body.
 */
package app.service

import network.BaseParamsBuilder

class RandomQueryRequest(
    private val service: ApiClientHolder,
    private val params: HashMap<String, Any>
) : suspend () -> Any {

    override suspend operator fun invoke(): Any {
        val api = ApiClientHolder.getTaskApi(service)
        return api.queryRandom(BaseParamsBuilder.toRequestBody(params))
    }
}
