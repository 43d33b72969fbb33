package app.data

import app.core.AppManager
import com.torsaria.support.net.ApiResponse

/** Success without data (null data or an empty list). */
class EmptyResponse : ApiResponse<Nothing>(0)

class DataResponse<T>(data: T) : ApiResponse<T>(0, null, data)

/** The server answered with a code other than 0. */
class ErrorResponse(code: Int?, msg: String?) : ApiResponse<Nothing>(code, msg)

/** The call threw. */
class ExceptionResponse<T>(val error: Throwable) : ApiResponse<T>()

/** Hands a failed response to the error callback set by InitializeTask. */
fun ErrorReporter(response: ApiResponse<*>) {
    AppManager.instance.errorCallback?.invoke("code=${response.code},msg=${response.message}")
}

/** Error codes of the user server. */
enum class AuthErrorCode(val code: Int) {
    NO_ACCESS_TOKEN(401),
    UNKNOWN(-1);

    companion object {
        /** null for success (0); a failed call without a code is UNKNOWN. */
        fun from(code: Int?): AuthErrorCode? =
            if (code == 0) null else entries.firstOrNull { it.code == code } ?: UNKNOWN
    }
}
