/*
 * Posts a JSON string through the lazily created apiService and reports the outcome through one of
 * two callbacks, without error reporting.
 */
package app.network

import app.data.ApiCallHandler
import app.data.EmptyResponse
import app.data.DataResponse
import okhttp3.RequestBody.Companion.toRequestBody

class RequestSender : ApiCallHandler() {
    private val apiService: ApiService by lazy {
        createApiService()
    }

    suspend fun sendRequest(json: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        val response = executeSilently<Unit> {
            apiService.submit(json.toRequestBody())
        }
        // Empty and data responses count as success, and error and exception responses go to
        // onFailure. A cancellation propagates, so neither callback runs.
        when (response) {
            is EmptyResponse, is DataResponse<*> -> {
                onSuccess.invoke()
            }

            else -> {
                onFailure.invoke()
            }
        }
    }
}
