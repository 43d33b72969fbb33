package app.network

import app.data.ApiCallHandler
import app.data.EmptyResponse
import app.data.SuccessResponse2
import okhttp3.RequestBody.Companion.toRequestBody

class RequestSender : ApiCallHandler() {
    private val apiService: ApiService by lazy {
        createApiService()
    }

    /**
     * Empty and non-empty successful responses both count as success. The silent variant posts no
     * error report.
     */
    suspend fun sendRequest(json: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        val response = executeSilently<Unit> {
            val apiService2 = apiService
            val requestBody = json.toRequestBody()
            apiService2.submit(requestBody)
        }
        when (response) {
            is EmptyResponse, is SuccessResponse2<*> -> {
                onSuccess.invoke()
            }

            else -> {
                onFailure.invoke()
            }
        }
    }
}
