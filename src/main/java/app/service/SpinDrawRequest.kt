/*
 * Suspending function object that gets the task API from ApiClientHolder and sends the params map
 * as the spin draw request body.
 */
package app.service

import network.BaseParamsBuilder

class SpinDrawRequest(
    private val service: ApiClientHolder,
    private val params: HashMap<String, Any>
) : suspend () -> Any {

    override suspend operator fun invoke(): Any {
        val api = ApiClientHolder.getTaskApi(service)
        return api.drawSpin(BaseParamsBuilder.toRequestBody(params))
    }
}
