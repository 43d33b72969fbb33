package network

import app.data.ApiCallHandler
import app.data.ResponseDispatcher
import app.service.ApiConfigurator
import app.service.TaskApi
import com.torsaria.support.net.ApiResponse

/** Runs a request block and hands its result to the callback as a ResponseDispatcher. */
class ApiService : ApiCallHandler() {
    val taskApi: TaskApi get() = ApiConfigurator.apiService

    val userApi: UserApi by lazy {
        ApiConfigurator.createService(UserApi::class.java, HostConfig.getBaseUrl())
    }

    /** The block must return an ApiResponse; anything else ends as ExceptionResponse. */
    @Suppress("UNCHECKED_CAST")
    suspend fun execute(callback: (ResponseDispatcher) -> Unit, call: suspend () -> Any?) =
        executeWithCallback<Any?>(callback) { call() as ApiResponse<Any?> }

    suspend fun request(callback: (ResponseDispatcher) -> Unit, call: suspend () -> Any?) = execute(callback, call)

    suspend fun postAfData(params: HashMap<String, Any>, callback: ResponseDispatcher.() -> Unit) =
        execute(callback) { userApi.postAfData(BaseParamsBuilder.toRequestBody(params)) }

    companion object {
        fun getTaskApi(holder: ApiService): TaskApi = holder.taskApi
    }
}

object ApiClient {
    private val serviceLazy = lazy { ApiService() }

    fun getService(): ApiService = serviceLazy.value
}
