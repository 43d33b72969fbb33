/*
 * Suspend blocks that each make one task api call, of the kind passed to execute as its request
 * half. The first three send a body without extra params; the section and spin-list blocks hold
 * their params map by reference and read it only when invoked, so edits made before the call are
 * sent.
 */
package app.service

import network.BaseParamsBuilder

/**
 * Only another name for network.ApiService; getTaskApi is called on that type with the instance.
 */
typealias ApiClientHolder = network.ApiService

class GeneralQueryBlock(private val service: ApiClientHolder) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        ApiClientHolder.getTaskApi(service).getGeneralConfig(BaseParamsBuilder.toRequestBody())
}

class LoginQueryBlock(private val service: ApiClientHolder) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        ApiClientHolder.getTaskApi(service).queryLogin(BaseParamsBuilder.toRequestBody())
}

class RewardBlock(private val service: ApiClientHolder) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        ApiClientHolder.getTaskApi(service).claimLoginReward(BaseParamsBuilder.toRequestBody())
}

class SectionQueryBlock(
    private val service: ApiClientHolder,
    private val params: HashMap<String, Any>
) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        ApiClientHolder.getTaskApi(service).getConfigSection(BaseParamsBuilder.toRequestBody(params))
}

class SpinListBlock(
    private val service: ApiClientHolder,
    private val params: HashMap<String, Any>
) : suspend () -> Any? {
    override suspend fun invoke(): Any? =
        ApiClientHolder.getTaskApi(service).listSpin(BaseParamsBuilder.toRequestBody(params))
}
