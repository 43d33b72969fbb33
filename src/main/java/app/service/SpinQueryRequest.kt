/*
 * Suspending function object that gets the task API from ApiClientHolder and sends the params map
 * as the spin query request body.
 */
package app.service

import network.BaseParamsBuilder

class SpinQueryRequest(
    private val service: ApiClientHolder,
    private val params: HashMap<String, Any>
) : suspend () -> Any {

    override suspend operator fun invoke(): Any {
        val api = ApiClientHolder.getTaskApi(service)
        return api.querySpin(BaseParamsBuilder.toRequestBody(params))
    }
}
