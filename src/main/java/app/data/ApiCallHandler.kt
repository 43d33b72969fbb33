package app.data

import com.torsaria.support.net.ApiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ApiCallHandler {
    fun <T> handleError(e1: Throwable): ExceptionResponse<T> {
        e1.printStackTrace()
        when (e1) {
            else -> {
                return ExceptionResponse(e1)
            }
        }
    }

    fun <T> handleResponse(
        callback: Boolean,
        response: ApiResponse<T?>
    ): ApiResponse<T?> {
        // A failed response becomes ErrorResponse with its code and message. When callback is
        // true, ErrorReporter also runs on the main dispatcher in a new scope without being
        // awaited.
        if (!response.isSuccess) {
            if (callback) {
                CoroutineScope(Dispatchers.Main).launch {
                    ErrorReporter(response)
                }
            }
            return ErrorResponse(response.code, response.message)
        }
        val data = response.data
        // Null data and an empty list both become EmptyResponse. Any other value becomes
        // SuccessResponse2.
        return if (data == null || data is List<*> && data.isEmpty()) {
            EmptyResponse()
        } else {
            SuccessResponse2(data)
        }
    }

    /**
     * Any Throwable but a cancellation becomes ExceptionResponse without reporting. Only failed
     * responses are reported, and only here, not in executeSilently.
     */
    suspend fun <T> executeSafely(function: suspend () -> ApiResponse<T?>): ApiResponse<T?> {
        val response = try {
            function()
        } catch (e1: Throwable) {
            if (e1 is CancellationException) throw e1
            e1.message
            return handleError<T?>(e1)
        }
        return handleResponse(true, response)
    }

    suspend fun <T> executeWithCallback(
        callback: (AppsFlyerPoster) -> Unit,
        function: suspend () -> ApiResponse<T?>
    ) {
        val response: ApiResponse<T?> = executeSafely(
            function = function
        )
        val customerData = AppsFlyerPoster(response)
        callback(customerData)
    }

    suspend fun <T> executeSilently(function: suspend () -> ApiResponse<T?>): ApiResponse<T?> {
        val response = try {
            function()
        } catch (e1: Throwable) {
            if (e1 is CancellationException) throw e1
            e1.message
            return handleError<T?>(e1)
        }
        return handleResponse(false, response)
    }
}
