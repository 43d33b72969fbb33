/*
 * Suspend block calling the user api's logout with BaseParamsBuilder's default body.
 */
package api

import network.ApiService
import network.BaseParamsBuilder

class LogoutCall(private val service: ApiService) : suspend () -> Any? {
    override suspend fun invoke(): Any? = service.userApi.logout(BaseParamsBuilder.toRequestBody())
}
