/*
 * Claims the newbie reward by sending the params map as a request body through the holder's task
 * API.
 */
package app.service

import network.BaseParamsBuilder

class NewbieRewardRequest(
    private val service: ApiClientHolder,
    private val params: HashMap<String, Any>
) {

    suspend operator fun invoke(): Any {
        val api = ApiClientHolder.getTaskApi(service)
        // The API's answer is returned as Any, unchecked.
        return api.claimNewbieReward(BaseParamsBuilder.toRequestBody(params))
    }
}
