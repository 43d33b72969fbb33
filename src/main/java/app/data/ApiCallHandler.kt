package app.data

import com.torsaria.support.net.ApiResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class ApiCallHandler {
    fun <T> handleError(e: Throwable): ExceptionResponse<T> {
        e.printStackTrace()
        when (e) {
            else -> {
                return ExceptionResponse(e)
            }
        }
    }

    fun <T> handleResponse(
        reportError: Boolean,
        response: ApiResponse<T?>
    ): ApiResponse<T?> {
        // A failed response becomes ErrorResponse with its code and message. When reportError is
        // true, ErrorReporter also runs on the main dispatcher in a new scope without being
        // awaited.
        if (!response.isSuccess) {
            if (reportError) {
                CoroutineScope(Dispatchers.Main).launch {
                    ErrorReporter(response)
                }
            }
            return ErrorResponse(response.code, response.message)
        }
        val data = response.data
        // Null data and an empty list both become EmptyResponse. Any other value becomes
        // DataResponse.
        return if (data == null || data is List<*> && data.isEmpty()) {
            EmptyResponse()
        } else {
            DataResponse(data)
        }
    }

    /**
     * Any Throwable but a cancellation becomes ExceptionResponse without reporting. Only failed
     * responses are reported, and only here, not in executeSilently.
     */
    suspend fun <T> executeSafely(function: suspend () -> ApiResponse<T?>): ApiResponse<T?> {
        val response = try {
            function()
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            return handleError<T?>(e)
        }
        return handleResponse(true, response)
    }

    suspend fun <T> executeWithCallback(
        callback: (ResponseDispatcher) -> Unit,
        function: suspend () -> ApiResponse<T?>
    ) {
        val response: ApiResponse<T?> = executeSafely(
            function = function
        )
        val dispatcher = ResponseDispatcher(response)
        callback(dispatcher)
    }

    suspend fun <T> executeSilently(function: suspend () -> ApiResponse<T?>): ApiResponse<T?> {
        val response = try {
            function()
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            return handleError<T?>(e)
        }
        return handleResponse(false, response)
    }
}
